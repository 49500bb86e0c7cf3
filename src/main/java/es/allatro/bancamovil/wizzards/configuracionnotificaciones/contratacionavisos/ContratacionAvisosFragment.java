/*
 * Shows the first screen of the alert-contracting wizard, using a premium or non-premium layout
 * chosen from the newInstance argument. The continue button stays disabled until the switch is
 * checked, and then calls the host's SubmitListener.onSubmit. Tapping the conditions link or the
 * info line opens a web page through an ACTION_VIEW intent. updateTexts fills the commission texts
 * from the session's billing settings and falls back to 0,5 when those are absent. It runs at
 * onStart, at onResume and whenever the host calls it.
 */
package es.allatro.bancamovil.wizzards.configuracionnotificaciones.contratacionavisos;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import alerts2.AlertSettings;
import app.session.SessionCache;
import com.elroro.screen.activity.StepNavigator;
import com.elroro.utils.UiUtils;

import es.caixagalicia.activamovil.R;

public class ContratacionAvisosFragment extends Fragment {

	private static final String PARAM_PREMIUM = "param_premium"; //$NON-NLS-1$

	/**
	 * Both point to the host activity and are set in onAttach.
	 */
	private StepNavigator callback;
	private SubmitListener listener;

	/**
	 * Read from the arguments in onCreate, and stays false if none were given. It picks the
	 * layout, the info URL and which commission figure is shown.
	 */
	private boolean premium;
	/**
	 * Null until onCreateView runs. updateTexts does nothing while soloText is null.
	 */
	private TextView soloText;
	private TextView tranquilidadText;

	public static ContratacionAvisosFragment newInstance(boolean premium) {
		ContratacionAvisosFragment fragment = new ContratacionAvisosFragment();
		Bundle args = new Bundle();
		args.putBoolean(PARAM_PREMIUM, premium);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			this.premium = getArguments().getBoolean(PARAM_PREMIUM);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(premium?R.layout.fragment_cliente_pnpinicial_premium:R.layout.fragment_cliente_pnpinicial_no_premium, container, false);
		final View continuar = view.findViewById(R.id.botoneraContinuar);
		continuar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onSubmit();
				}
			}
		});
		// Enabled only while the switch below is checked; unchecking it disables the button again.
		continuar.setEnabled(false);

		TextView resumen = ((TextView) view.findViewById(R.id.item_desc));
		resumen.setText(UiUtils.fromHtml(getString(R.string.contratacion_avisos_condiciones)));
		// The handler ignores the tapped url and opens the conditions URL resource instead.
		UiUtils.setLinkText(resumen, getString(R.string.contratacion_avisos_condiciones), new UiUtils.StringCallback() {

			@Override
			public void accept(String url) {
				Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.contratacion_avisos_url_condiciones)));
				getActivity().startActivity(myIntent);
			}
		});
		final TextView texto = (TextView) view.findViewById(com.karumi.dexter.R.id.line3);
		texto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Premium customers get the zero-commission page, others the alerts info page.
				Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(premium ? R.string.url_cero_comisiones : R.string.contratacion_avisos_url_info)));
				getActivity().startActivity(myIntent);
			}
		});

		// Only the premium layout gets the free-service text.
		if(premium){
			TextView servicioGratisText = (TextView) view.findViewById(R.id.line2);
			servicioGratisText.setText(UiUtils.fromHtml(getString(R.string.contratacion_avisos_servicio_gratis)));
		}

		SwitchCompat chk = (SwitchCompat) view.findViewById(R.id.chkSiNo);
		chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				continuar.setEnabled(isChecked);
			}
		});

		soloText = (TextView) view.findViewById(com.karumi.dexter.R.id.line1);
		tranquilidadText = (TextView) view.findViewById(R.id.tvTitleHeader);

		return view;
	}

    @Override
    public void onResume() {
        super.onResume();
        updateTexts();
    }

    @Override
    public void onStart() {
        super.onStart();
        updateTexts();
    }

    @Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host must implement both StepNavigator and SubmitListener. A host that is not a
		// StepNavigator gets a RuntimeException, and one that is a StepNavigator but not a
		// SubmitListener gets a ClassCastException from the cast.
		if (context instanceof StepNavigator) {
			callback = (StepNavigator) context;
			listener = (SubmitListener) context;
		} else {
			throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener"); //$NON-NLS-1$
		}
	}
	
	/**
	 * Can run repeatedly: OR-ing in the strike-through flag leaves it unchanged after the first
	 * call, and the texts are simply set again. For premium, the net commission is shown struck
	 * through.
	 */
	public void updateTexts() {
		if(soloText!=null) {
			if(premium){
				soloText.setPaintFlags(soloText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			}
			AlertSettings settings = SessionCache.getInstance().getConfig();
            if (settings != null && settings.getBilling()!=null) {
                // The premium text gets the net commission and the non-premium text the standard SMS
                // commission, each as the single format argument.
                soloText.setText(getString(R.string.contratacion_avisos_solo05, premium ? settings.getBilling().getNetCommission() : settings.getBilling().getStandardSmsCommission()));
                if(tranquilidadText!=null) {
                    tranquilidadText.setText(getString(R.string.contratacion_avisos_tranquilidad05, premium ? settings.getBilling().getNetCommission() : settings.getBilling().getStandardSmsCommission()));
                }
            } else {
                // Without billing settings, both texts use the literal 0,5 as their format
                // argument.
                if(tranquilidadText!=null) {
                    tranquilidadText.setText(getString(R.string.contratacion_avisos_tranquilidad05, "0,5"));
                }
                soloText.setText(getString(R.string.contratacion_avisos_solo05 ,"0,5"));
            }
		}
	}

	public interface SubmitListener {

		void onSubmit();
	}
}
