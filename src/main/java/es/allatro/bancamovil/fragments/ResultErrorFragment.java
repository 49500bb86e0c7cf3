/*
 * Shows an error receipt. The Hashtable from the "pantalla" argument is copied, its "00_TITULO"
 * and "00_TIPO" entries decide the header text and action-bar title, and each other entry becomes
 * a styled label/value row. onCreateView sets the action bar to the error background with no up
 * navigation, then enables the options menu, where a continue item is reused or added. Tapping
 * continue calls onFinish on ResultErrorListener, which the host must implement and which also
 * supplies the default title.
 */
package es.allatro.bancamovil.fragments;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;

import app.confirmation.ScreenUtil;
import app.log.DebugLog;

import com.elroro.vo.LabelValue;

import es.caixagalicia.activamovil.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

/**
 * Fragment para las referencias de tipo "ERROR".<br/>
 * La clase está compuesta de cabecera, detalle y botón continuar. 
 */
public class ResultErrorFragment extends Fragment {

    private ResultErrorListener listener;
    private Hashtable screenData;
    private ActionBar actionBar;
    private MenuItem continueMenuItem;

    protected String title="";

    /**
     * The map goes into the arguments as given; onCreateView works on a copy of it.
     */
    public static ResultErrorFragment newInstance(Hashtable referenceData) {
        ResultErrorFragment fragment = new ResultErrorFragment();
        Bundle args = new Bundle();

        args.putSerializable("pantalla", referenceData);

        fragment.setArguments(args);
        return fragment;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Reuses an item already at Menu.FIRST, or adds Continue with the OK icon; both paths call
        // notifyContinue.
        if (menu.findItem(Menu.FIRST) != null) {
            continueMenuItem = menu.findItem(Menu.FIRST);
            getContinueMenuItem().setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    notifyContinue();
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
                    notifyContinue();
                    return true;
                }
            });
        }
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.reference_error, container, false);
		if (getArguments() != null) {
			Map map = (Map) getArguments().getSerializable("pantalla");
			// Copied so the key removals below do not change the argument map.
			screenData = new Hashtable(map);
		}

        configureActionBar();

        TextView textTitle = (TextView) view.findViewById(R.id.referenceTitulo);

        try {
            String titulo=(String)screenData.get("00_TITULO");

            String tipo=(String)screenData.get("00_TIPO");
            // Defaults to empty so a missing type takes the else branch. Because of the trim, "X_
            // " gives " " after the substring, then "" after trimming, and also takes the else
            // branch.
            String tipoPantalla = "";
            if(null!=tipo){
                tipoPantalla =tipo.substring(tipo.lastIndexOf('_') + 1).trim();
            }

            // With a type, the header shows the type and the action bar the title. Without one,
            // the header shows the title and the action bar the listener's default title.
            if(tipoPantalla.length()>0){
                textTitle.setText(tipoPantalla);
                title=titulo;
            }
            else {
            	textTitle.setText(titulo);
            	title=listener.getDefaultTitle();
            }
            // Removed after use so they are not rendered as rows.
            screenData.remove("00_TITULO");
            screenData.remove("00_TIPO");

            final ArrayList<LabelValue> dataList = ScreenUtil.toLabelValues(screenData);
            for (LabelValue pair : dataList) {
                ScreenUtil.addTextRowWithStyle((LinearLayout) view.findViewById(R.id.referenceGrid), pair.getLabel(), pair.getValue(), false, getResources().getDimension(R.dimen.toxo_normal_font), getResources().getDimension(R.dimen.toxo_normal_font), true);
            }

        }
        catch (Exception error) {
            // After a failure, title keeps its current value, which starts as "".
            DebugLog.warnWithTrace("ResultErrorFragment", "Exception onCreateView " + error.getMessage(), error);
        }

        // Runs outside the try, so the action bar gets a title even if filling failed.
        getActionBar().setTitle(title);

        setHasOptionsMenu(true);

		return view;
	}

    /**
     * No custom view and no up or home button; only the error background colour and the standard
     * title are used.
     */
    private void configureActionBar() {
        getActionBar().setDisplayShowTitleEnabled(true);
        getActionBar().setDisplayShowCustomEnabled(false);
        getActionBar().setDisplayHomeAsUpEnabled(false);
        getActionBar().setHomeButtonEnabled(false);
        getActionBar().setDisplayShowHomeEnabled(true);
        getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.bg_ref_error)));
    }

	@Override
	public void onAttach(Context activity) {
        super.onAttach(activity);

        try {
        	// The context must implement ResultErrorListener, or the ClassCastException is
        	// rethrown with its toString in the message.
        	listener = (ResultErrorListener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                + " must implement OnResultErrorFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Does nothing while the fragment is detached and listener is null.
     */
    protected void notifyContinue() {
    	if (listener != null) {
    		listener.onFinish();
    	}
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

	private MenuItem getContinueMenuItem() {
		return continueMenuItem;
	}

	/**
	 * Implemented by the hosting activity, which supplies the fallback title and handles leaving
	 * the error screen.
	 */
	public interface ResultErrorListener {
    	public String getDefaultTitle();

    	public void onFinish();
    }

}
