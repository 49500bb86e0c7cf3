/*
 * Drives the options screen. onCreateView binds the layout to the activity-scoped HomeViewModel
 * and wires each settings entry to its navigation action. For connected sessions it also observes
 * the manager event, so an unhandled event opens the manager detail screen. onViewCreated then
 * asks the view model for the manager, again only when connected. Each onResume refreshes the
 * avatar, device id, last-access date and logout action. It also draws the zero-commission banner,
 * either from a fresh request when the session cache flags card loading or from the copy stored in
 * preferences. Request callbacks switch to the UI thread before touching views.
 */
package es.allatro.bancamovil.fragments;

import android.app.ActivityManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.elroro.coreui.base.Event;
import com.elroro.utils.GalicianAwareDateFormat;
import com.elroro.utils.UiUtils;
import com.obrolio.GestorMoreInfoActivity;

import activa.model.ModelAction;
import app.binding.HomeContentBinding;
import app.callback.RequestListener;
import app.controller.SessionController;
import app.session.SessionCache;
import deeplink.DeepLinkHandler;
import com.obrolio.models.GestorModel;
import es.allatro.bancamovil.reports.cerocomisiones.modelaction.ConsultaCeroComisionesModelAction;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.App;
import es.allatro.bancamovil.AnalyticsHelper;
import es.allatro.bancamovil.home.HomeViewModel;
import es.allatro.bancamovil.vo.CeroComisionesVO;

import java.text.SimpleDateFormat;
import java.util.Hashtable;

import app.navigation.CeroComisionesActivityAction;
import app.navigation.ExpandedSettingsAction;
import app.navigation.FaqAction;
import app.navigation.FullExitAction;
import app.navigation.NotificationSettingsAction;
import app.navigation.PerfilClienteAction;

public class OptionsFragment  extends Fragment {
	private TextView userName;

    /**
     * Built in onCreateView from a resource pattern and the app locale, and used in onResume for
     * the last-access text.
     */
    private SimpleDateFormat dateFormat;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

    private TextView lastAccess;
    private View logoutButton;

    private ImageView avatar;

    private ConstraintLayout cerocomisionesLayout;
    private ImageView cerocomisionesStar;
    private ImageView sinCerocomisionesIcon;
    private TextView cerocomisionesSubtitle;
    private ProgressBar progressBar;

    /**
     * Taken from the activity's scope, so any other fragment of the same activity that asks for
     * HomeViewModel gets this same instance.
     */
    private HomeViewModel homeViewModel;

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        HomeContentBinding binding = DataBindingUtil.inflate(inflater, R.layout.settings, container, false);
        homeViewModel = ViewModelProviders.of(getActivity()).get(HomeViewModel.class);

        binding.setViewModel(homeViewModel);
        // Lets LiveData bound in the layout update while this fragment is active.
        binding.setLifecycleOwner(this);
        LinearLayout layoutRefiere = (LinearLayout) binding.getRoot().findViewById(R.id.viewRefiere);
        layoutRefiere.setVisibility(View.GONE);

        View gestorMenu = binding.getRoot().findViewById(R.id.btnMenuGestor);
        // The manager entry is shown only for connected sessions.
        gestorMenu.setVisibility(getUserSession().getConnected()?View.VISIBLE:View.GONE);

        // Entry to Language management
        LinearLayout layout = (LinearLayout) binding.getRoot().findViewById(R.id.ajustesIdiomaLayout);
        layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openLanguage();
            }
        });

        // Entry to Legal Information
        layout = (LinearLayout) binding.getRoot().findViewById(R.id.ajustesAbout);
        layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openAbout();
            }
        });

        // Entry to Preferences screen
        layout = (LinearLayout) binding.getRoot().findViewById(R.id.ajustesSeguridad);
        layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openSecurity();
            }
        });

        // Entry to Notifications screen
        layout = (LinearLayout) binding.getRoot().findViewById(R.id.ajustesNotificaciones);
        layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openNotifications();
            }
        });

        userName = (TextView) binding.getRoot().findViewById(R.id.nombreCliente);
        lastAccess = (TextView) binding.getRoot().findViewById(R.id.lastAccessPlaceHolder);

        // Pattern and locale are read once here, not on each resume.
        dateFormat = GalicianAwareDateFormat.createFormat( binding.getRoot().getResources().getString(R.string.messages_LastAccessDate), App.getInstance().getLocale());

        logoutButton = binding.getRoot().findViewById(R.id.buttonSalir);

        binding.getRoot().findViewById(R.id.ajustesFaq).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new FaqAction(getActivity()).launch();
                AnalyticsHelper.logEvent("Ayuda_Inbenta");
            }
        });

        // Enlace al perfil de cliente
        binding.getRoot().findViewById(R.id.viewPerfilCliente).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PerfilClienteAction(getActivity()).launch();
            }
        });

        // The test entry is always hidden.
        binding.getRoot().findViewById(R.id.viewTest).setVisibility(View.GONE);

        cerocomisionesLayout = binding.getRoot().findViewById(R.id.cl_cero_comisiones);
        cerocomisionesStar = binding.getRoot().findViewById(R.id.iv_cerocomisiones);
        sinCerocomisionesIcon = binding.getRoot().findViewById(R.id.iv_sin_cerocomisiones);
        cerocomisionesSubtitle = binding.getRoot().findViewById(R.id.tv_cero_comisiones_subtitulo);
        progressBar = binding.getRoot().findViewById(R.id.pb_actualizacion);

        avatar = binding.getRoot().findViewById(R.id.imageAvatar);
        if (getUserSession().getConnected()) {
            // Observed only for connected sessions, matching the getGestor call in
            // onViewCreated.
            homeViewModel.getGestorNavigationEvent().observe(this, new Observer(){

                @Override
                public void onChanged(Object o) {
                    handleEvent((Event<GestorModel>) o);
                }

                public void handleEvent(Event<GestorModel> browsableEvent) {
                    if (browsableEvent != null) {
                        // Only proceed if the event has never been handled
                        GestorModel gestorModel = browsableEvent.getContentIfNotHandled();
                        if ( gestorModel != null) {
                            Intent gestorInfoActivity = new Intent(getActivity(), GestorMoreInfoActivity.class);
                            // CLEAR_TOP clears the activities above an existing instance of the
                            // detail screen in the task instead of stacking another one.
                            gestorInfoActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            Bundle gestorInfoData = new Bundle();
                            gestorInfoData.putSerializable("GestorMoreInfoActivity.PARAM_GESTOR_INFO", gestorModel);
                            gestorInfoActivity.putExtras(gestorInfoData);
                            startActivity(gestorInfoActivity);
                        }
                    }
                }
            });
        }

		// Returns the bound root that all the views above were looked up in.
		return binding.getRoot();
	}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getUserSession().getConnected()) {
            // Asks the bank for the manager; the manager's entry (bound to the view model's
            // gestorModel) shows once it answers, and its tap fires the event observed above.
            homeViewModel.getGestor();
        }
    }

    @Override
	public void onResume() {
		super.onResume();

        // Runs on every resume, so values changed while away show on return.
        loadAvatar(avatar);
		// The name field shows the session's device id.
		userName.setText(getUserSession().getDeviceId());
		// Without a start date, the field is blanked rather than left with an old value.
		if (getUserSession().getStartDate() != null) {
			lastAccess.setText(String.format(getString(R.string.messages_fechaAcceso), dateFormat.format(getUserSession().getStartDate())));
		} else {
			lastAccess.setText("");
		}

		// Set the logout button action.
        logoutButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                // Ignored while the Android monkey test tool drives the UI, so random taps cannot
                // log out.
                if(ActivityManager.isUserAMonkey()){
                    return;
                }
				AnalyticsHelper.logEvent("Opciones_Cierre_Sesion");
				FullExitAction.create(getActivity()).logout();
			}
		});

        // The cache flag means cards were being loaded. The banner shows a loading state and the
        // flag is cleared, so later resumes use the stored copy. The stored zero-commission data
        // is then deleted and a fresh query starts.
        if(SessionCache.getInstance().isCardsLoading()){
            progressBar.setVisibility(View.VISIBLE);
            cerocomisionesStar.setVisibility(View.INVISIBLE);
            sinCerocomisionesIcon.setVisibility(View.INVISIBLE);
            cerocomisionesSubtitle.setText(getString(R.string.cerocomisiones_texto_perfil_cargando));
            cerocomisionesSubtitle.setAlpha(.42f);
            cerocomisionesLayout.setClickable(false);
            SessionCache.getInstance().setCardsLoading(false);
            App.getPreferences().delete("CEROCOMISIONES");
            ConsultaCeroComisionesModelAction ceroComisionesAction = new ConsultaCeroComisionesModelAction(new RequestListener() {
                @Override
                public void send(String operationID, String url, Hashtable params, ModelAction.ScreenAction screen) { //ko
                    // getActivity is null once the fragment is detached, and then the result is
                    // dropped.
                    if(getActivity()!=null){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                cerocomisionesLayout.setVisibility(View.GONE);
                            }
                        });
                    }
                }

                @Override
                public void onResponse(Object object) {
                    if(getActivity()!=null){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CeroComisionesVO zeroCommissionsInfo = (CeroComisionesVO) object;
                                showCerocomisiones(zeroCommissionsInfo);
                                // Only a non-null answer is stored and resumes a pending
                                // zero-commission deep link. A null answer is hidden by
                                // showCerocomisiones.
                                if(zeroCommissionsInfo!=null){
                                    App.getPreferences().storeObject("CEROCOMISIONES",zeroCommissionsInfo);
                                    DeepLinkHandler.getInstance().resumePendingZeroCommission();
                                }
                            }
                        });
                    }
                }
            });
            // Starts the request built above.
            ceroComisionesAction.onStart();
        }else{
            // Without a reload, the banner comes from preferences and is hidden when nothing is
            // stored.
            if(App.getPreferences().getObject("CEROCOMISIONES") != null){
                showCerocomisiones((CeroComisionesVO) App.getPreferences().getObject("CEROCOMISIONES"));
            }else{
                cerocomisionesLayout.setVisibility(View.GONE);
            }
        }


	}

	/**
	 * Draws the banner only when data exists and asks for it; otherwise the whole layout is
	 * hidden. A non-empty level picks the star by substring: a level containing "3" gets premium,
	 * else one containing "2" gets plus, else basic. So "23" gets premium, because "3" is checked
	 * first. A null or empty level shows the no-commission icon, and tapping opens a web page.
	 */
	private void showCerocomisiones(CeroComisionesVO zeroCommissionsInfo){
        if(zeroCommissionsInfo!=null && zeroCommissionsInfo.isMostrarBanner()){
            cerocomisionesLayout.setClickable(true);
            progressBar.setVisibility(View.GONE);
            if(zeroCommissionsInfo.getNivel() != null && !zeroCommissionsInfo.getNivel().isEmpty()){
                cerocomisionesStar.setVisibility(View.VISIBLE);
                if(zeroCommissionsInfo.getNivel().contains("3")){
                    cerocomisionesStar.setImageResource(R.drawable.estrella_cero_comisiones_premium);

                }else if(zeroCommissionsInfo.getNivel().contains("2")){
                    cerocomisionesStar.setImageResource(R.drawable.estrella_cero_comisiones_plus);

                }else{
                    cerocomisionesStar.setImageResource(R.drawable.estrella_cero_comisiones_basico);
                }
                sinCerocomisionesIcon.setVisibility(View.INVISIBLE);
                cerocomisionesSubtitle.setText(zeroCommissionsInfo.getTitulo());
                cerocomisionesSubtitle.setAlpha(1f);
                cerocomisionesLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the zero-commission screen with a null second argument.
                        new CeroComisionesActivityAction(getActivity(), null).execute();
                    }
                });
            }else{
                cerocomisionesStar.setVisibility(View.INVISIBLE);
                sinCerocomisionesIcon.setVisibility(View.VISIBLE);
                cerocomisionesSubtitle.setText(getString(R.string.cerocomisiones_texto_perfil_ventajas));
                cerocomisionesSubtitle.setAlpha(1f);
                cerocomisionesLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the URL from resources in whatever app handles ACTION_VIEW.
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_cero_comisiones)));
                        startActivity(browserIntent);
                    }
                });

            }
        }else{
            cerocomisionesLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the stored avatar URI with a placeholder image. When no URI is stored, the view keeps
     * its current image.
     */
    private void loadAvatar(ImageView avatarImage) {
        String avatarUri = App.getPreferences().getForm("IMAGEN_AVATAR");
        if(avatarUri != null && !avatarUri.isEmpty()) {
            UiUtils.loadImage(getActivity(), Uri.parse(avatarUri), avatarImage, R.drawable.icono_usuario);
        }
    }

    private void openNotifications() {
        new NotificationSettingsAction(getActivity()).execute();
    }

    private void openSecurity() {
        // The security, about and language entries all open the same expanded settings screen,
        // passing 3, 2 and 1 respectively.
        new ExpandedSettingsAction(getActivity(), 3).launch();
    }

    private void openAbout() {
        AnalyticsHelper.logEvent("Opciones_Acerca_De");
        new ExpandedSettingsAction(getActivity(), 2).launch();
    }

    private void openLanguage() {
        AnalyticsHelper.logEvent("Opciones_Personaliza");
        new ExpandedSettingsAction(getActivity(), 1).launch();
    }

	/**
	 * Attaches the session controller to the current activity when there is one. Otherwise it
	 * falls back to the shared instance, so calls made while detached still get a controller.
	 */
	protected SessionController getUserSession() {
        if (getActivity() != null) {
            return SessionController.attach(getActivity());
        } else {
            return SessionController.getInstance();
        }
    }

}
