/*
 * Renders an operation receipt from a Hashtable of screen data. The "00_TITULO" entry becomes the
 * action-bar title, the part of "00_TIPO" after its last underscore becomes the header text, and
 * each remaining entry becomes a label/value row. onCreateView reads the arguments, installs a
 * custom action-bar view and fills the rows. onCreateOptionsMenu then takes the continue button
 * from that custom view and builds the continue and tutorial menu items. When a favorite was
 * supplied it shows the large favorites button, whose tap starts SaveFavoriteAction.
 */
package es.allatro.bancamovil.fragments;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;

import callbacks.ResultCallback;
import app.confirmation.ScreenUtil;
import app.limits.Callback2;
import app.log.DebugLog;
import activa.model.ModelAction;
import app.navigation.SaveFavoriteAction;

import com.elroro.vo.LabelValue;

import es.caixagalicia.activamovil.R;
import es.allatro.activamovil.view.screen.util.SessionUtils;
import es.allatro.bancamovil.vo.Favorite;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

/**
 * Fragment que muestra el resultado de una transacci&oacute;n a partir de su comprobante.<br/>
 * Las filas del comprobante se muestran a partir de elementos LabelValue.
 */
public class ReferenceFragment extends Fragment
implements Callback2, ResultCallback {

    /**
     * Holds the host between onAttach and onDetach.
     */
    protected ReferenceListener listener;
    /**
     * Working copy of the "pantalla" argument. getRows removes the title and type keys, so after
     * onCreateView it holds only row entries.
     */
    private Hashtable screenData;
    private boolean hasBack;
    private Favorite favorite;
    private ActionBar actionBar;
    private MenuItem continueMenuItem;
    private MenuItem tutorialMenuItem;

    private View continueButton;

    private LinearLayout favoritesButton;
    private ImageView addToFavoriteIcon;

    /**
     * Reserved keys whose values carry the type and title rather than a row.
     */
    private final String typeKey = "00_TIPO";
    private final String titleKey = "00_TITULO";

 	private boolean hasFavorite = false;
 	/**
 	 * Mirrored into the arguments by setSaved, and onCreateView reads it back from there.
 	 */
 	private boolean saved = false;

 	protected String title="";
 	/**
 	 * Set to true only in onCreateOptionsMenu when a favorite exists; saveFavorite does nothing
 	 * while it is false.
 	 */
 	private boolean optionsReady = false;

 	/**
 	 * Shortcut that passes false for saved.
 	 */
 	public static ReferenceFragment newInstance(Hashtable referenceData, Favorite favorite, boolean hasContinue, boolean hasBack) {
 		return newInstance(referenceData, favorite, hasContinue, hasBack, false);
 	}

    public static ReferenceFragment newInstance(Hashtable referenceData, Favorite favorite, boolean hasContinue, boolean hasBack, boolean saved) {
        ReferenceFragment fragment = new ReferenceFragment();
        Bundle args = new Bundle();
        args.putBoolean("hasBack", hasBack);
        args.putBoolean("hasQuit", hasContinue);
        args.putSerializable("pantalla", referenceData);
        args.putSerializable("favorito", favorite);

        fragment.setArguments(args);
        // setSaved runs after setArguments so it can also write "saved" into the Bundle.
        fragment.setSaved(saved);
        return fragment;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {


		// Relies on configureActionBar having installed the custom view in onCreateView, because
		// the continue button and title live inside that view.
		continueButton = getActionBar().getCustomView().findViewById(R.id.continueButton);

		TextView customTitle = (TextView) getActionBar().getCustomView().findViewById(R.id.customTitle);

		if (customTitle != null) {
		    customTitle.setText(title);
        }

        // Reuses a menu item already at Menu.FIRST if there is one; otherwise it adds a Continue
        // item with the OK icon. Both paths call finishReference.
        if (menu.findItem(Menu.FIRST) != null) {
            continueMenuItem = menu.findItem(Menu.FIRST);
            getContinueMenuItem().setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    finishReference();
                    return true;
                }
            });
        }
        else {
            continueMenuItem = menu.add(getString(R.string.cmd_Continuar));
            getContinueMenuItem().setIcon(R.drawable.icon_ok);
            MenuItemCompat.setShowAsAction(getContinueMenuItem(), MenuItem.SHOW_AS_ACTION_IF_ROOM);
            getContinueMenuItem().setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    finishReference();
                    return true;
                }
            });
        }
        // Both controls are hidden first, then the menu item is relabelled OK and shown again; any
        // failure there is only logged.
        getContinueMenuItem().setVisible(false);
        getContinueButton().setVisibility(View.GONE);

        try {
            getContinueMenuItem().setTitle(getString(R.string.cmd_Ok));
            getContinueMenuItem().setVisible(true);
        }
        catch (Exception e) {
            DebugLog.debug("Error manejando los items del menu");
        }

        tutorialMenuItem = menu.add(getString(R.string.messages_SettingsTutorial));
        getTutorialMenuItem().setIcon(R.drawable.ab_help);
        MenuItemCompat.setShowAsAction(getTutorialMenuItem(), MenuItem.SHOW_AS_ACTION_IF_ROOM);
        tutorialMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                return true;
            }
        });
        getTutorialMenuItem().setVisible(false);

        try {
            // With a favorite, options become ready and the favorites button is shown.
            // showFavoriteButton then makes the custom-view continue button the active one and
            // hides both menu items, including the tutorial item just made visible.
            if (hasFavorite) {
                optionsReady = true;
                getTutorialMenuItem().setVisible(true);
                favoritesButton.setVisibility(View.VISIBLE);
                showFavoriteButton();


                addToFavoriteIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        saveFavorite();
                    }
                });

			}
        }
        catch (Exception e) {
            DebugLog.debug("Error gestionando los items del menu");
        }
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.reference, container, false);

        if (getArguments() != null) {
            hasBack = getArguments().getBoolean("hasBack");
            // The field's current value is the default, so a missing "saved" key keeps what
            // setSaved stored.
            saved = getArguments().getBoolean("saved", saved);
            Map map = (Map) getArguments().getSerializable("pantalla");
            // Copied into a new Hashtable so removing the reserved keys later leaves the argument
            // map unchanged.
            screenData = new Hashtable(map);
            favorite = (Favorite) getArguments().getSerializable("favorito");
            hasFavorite = (favorite != null);
        }


        configureActionBar(inflater);

        final LinearLayout headerBalloon = (LinearLayout) view.findViewById(R.id.referenceHeaderBalloon);

        headerBalloon.setBackgroundColor(getResources().getColor(R.color.bg_ref_ok));

        favoritesButton = (LinearLayout) view.findViewById(R.id.favoritesBigButton);
        addToFavoriteIcon = (ImageView) view.findViewById(R.id.addToFavoriteIcon);
        TextView addFavoriteInfo = (TextView) view.findViewById(R.id.addToFavoriteInfo);

        addFavoriteInfo.setText(Html.fromHtml(getResources().getString(R.string.save_favorite)));

        TextView textTitle = (TextView) view.findViewById(R.id.referenceTitulo);

		// Becomes true once a row is added; it decides between showing the grid and the
		// empty-detail image.
		boolean hasRows = false;
		try {


            // The title and type must be read before getRows, which removes their keys from
            // screenData.
            title = getTitle(screenData);
            String screenType = getType(screenData);

            if (screenType != null) {
                textTitle.setText(screenType);
            }

            final ArrayList<LabelValue> rows = getRows(screenData);

            for (LabelValue row : rows) {
                // Each row is appended to the referenceGrid layout, with label and value both at
                // the normal font size.
                ScreenUtil.addTextRow((LinearLayout) view.findViewById(R.id.referenceGrid), row.getLabel(), row.getValue(), true, getResources().getDimension(R.dimen.toxo_normal_font), getResources().getDimension(R.dimen.toxo_normal_font));
                hasRows = true;
            }

            // A saved receipt shows the saved-favorites container and hides the info area and
            // header balloon. An unsaved one shows the info area with either the grid or, with no
            // rows, the empty image.
            if (isSaved()) {
                view.findViewById(R.id.containerFavoritesSaved).setVisibility(View.VISIBLE);
                view.findViewById(R.id.infoContainer).setVisibility(View.GONE);
                headerBalloon.setVisibility(View.GONE);
            }
            else {
                view.findViewById(R.id.containerFavoritesSaved).setVisibility(View.GONE);
                view.findViewById(R.id.infoContainer).setVisibility(View.VISIBLE);
                headerBalloon.setVisibility(View.VISIBLE);
                if (!hasRows) {
                    view.findViewById(R.id.referenceGridContainer).setVisibility(View.GONE);
                    view.findViewById(R.id.emptyDetailImage).setVisibility(View.VISIBLE);
                }
                else {
                    view.findViewById(R.id.referenceGridContainer).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.emptyDetailImage).setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        textTitle.setTextColor(getResources().getColor(R.color.white));

		// Required so onCreateOptionsMenu runs and builds the action-bar items.
		setHasOptionsMenu(true);

        // The shadow shows only for an unsaved receipt that has no favorite.
        if (isSaved()) {
            view.findViewById(R.id.sombra_operacion).setVisibility(View.GONE);
        }
        else {
            view.findViewById(R.id.sombra_operacion).setVisibility(hasFavorite ? View.GONE : View.VISIBLE);
        }

		return view;
	}

	/**
	 * Removes the two reserved keys in place, so it must run after getTitle and getType. The rest
	 * is converted by ScreenUtil.toLabelValues.
	 */
	private ArrayList<LabelValue> getRows(Hashtable screenData) {

        screenData.remove(titleKey);
        screenData.remove(typeKey);

        return ScreenUtil.toLabelValues(screenData);
    }

    private String getTitle(Hashtable screenData) {
        final String title = (String)screenData.get(titleKey);
        return title;
    }

    // Devuelve la parte del tipo que sigue al último '_'
    private String getType(Hashtable screenData) {
        // Example: "A_B" gives "B". A value with no '_' makes lastIndexOf return -1, so
        // substring(0) returns the whole string.
        final String screenType = (String)screenData.get(typeKey);
        return screenType != null ? screenType.substring(screenType.lastIndexOf('_') + 1) : null;
    }

    /**
     * Up navigation follows hasBack, which must already have been read from the arguments. The
     * standard title is cleared and the custom view shows the title instead.
     */
    protected void configureActionBar(LayoutInflater inflater) {
        getActionBar().setDisplayShowTitleEnabled(true);
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(hasBack);
        getActionBar().setHomeButtonEnabled(hasBack);
        getActionBar().setDisplayShowHomeEnabled(true);
        getActionBar().setTitle("");
        getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.bg_ref_ok)));

        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        View customActionBarView = inflater.inflate(R.layout.abs_form_confirmation_reference, null);
        getActionBar().setCustomView(customActionBarView, params);

        // The custom view's parent is cast to Toolbar, and its content insets are zeroed so the
        // custom view can use the full width.
        Toolbar parent =  (Toolbar) customActionBarView.getParent();
        parent.setContentInsetsAbsolute(0,0);

    }

    /**
     * Makes the custom-view continue button the visible continue control and hides both menu
     * items. continueButton, continueMenuItem and tutorialMenuItem must be set first.
     */
    private void showFavoriteButton() {

        getContinueButton().setVisibility(View.VISIBLE);

        getContinueButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishReference();

            }
        });

        getContinueMenuItem().setVisible(false);
        getTutorialMenuItem().setVisible(false);
    }

	@Override
	public void onAttach(Context activity) {
        super.onAttach(activity);

        try {
        	// The context must implement ReferenceListener, or the ClassCastException is rethrown
        	// with its toString in the message.
        	listener = (ReferenceListener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                + " must implement OnReferenceFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

	/**
	 * Lazily fetches and caches the support action bar; the host must be an AppCompatActivity.
	 */
	public ActionBar getActionBar() {
		if (actionBar == null) {
			actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
		}
		return actionBar;
	}

	public MenuItem getContinueMenuItem() {
		return continueMenuItem;
	}

	private MenuItem getTutorialMenuItem() {
		return tutorialMenuItem;
	}

	private View getContinueButton() {
		return continueButton;
	}

	@Override
	public void onFavorite(Hashtable result, Favorite favorite) {
		// Passes the favorite result to the host to be saved.
		listener.saveFavorite(result, favorite);

	}

	@Override
	public void onResponse(Hashtable result, ModelAction.ScreenAction action) {
		SessionUtils.shouldContinueOnAction(getActivity(), action);


	}

	@Override
	public void getRecentContacts3() {
		listener.onReload();
	}

	public boolean isSaved() {
		return saved;
	}

	/**
	 * Writes through to the arguments when they exist, so onCreateView sees the same value later.
	 * If called before setArguments, only the field changes.
	 */
	public void setSaved(boolean saved) {
		this.saved = saved;
		if (getArguments() != null) {
			getArguments().putBoolean("saved", saved);
		}
	}

	/**
	 * Does nothing until onCreateOptionsMenu has set optionsReady. It then asks the host for the
	 * header colour and starts SaveFavoriteAction, passing this fragment for both callback
	 * parameters.
	 */
	protected void saveFavorite() {
		if (optionsReady) {
		    listener.setHeaderColor(R.color.bg_ref_ok);
			new SaveFavoriteAction(getActivity(), favorite, this, this).save();
		}

	}

	protected void finishReference() {
		listener.onFinish2();
	}


	/**
	 * Implemented by the hosting activity, which saves favorites, reloads, finishes the flow and
	 * sets the header colour.
	 */
	public interface ReferenceListener {
		public void saveFavorite(Hashtable result, Favorite favorite);

		public void onReload();

		public void onFinish2();

        void setHeaderColor(int colorId);

    }
}
