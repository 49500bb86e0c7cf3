/*
 * Shows an error result screen from a table of keyed strings passed in the arguments. onCreateView
 * copies the table, uses the 00_TITULO and 00_TIPO entries to set the on-screen heading and the
 * action bar title, and lists the remaining entries as white text rows through ScreenUtil.
 * setupActionBar installs a custom action bar view, and onCreateOptionsMenu later fills its title
 * and wires its continue button, which reports to the host through ResultErrorListener.
 */
package app.result;


import es.caixagalicia.activamovil.R;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.elroro.vo.LabelValue;

import app.confirmation.ScreenUtil;
import app.log.DebugLog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

/**
 * Activities containing this fragment MUST implement the
 * {@link ResultErrorListener} interface to handle interaction events.
 * Use the {@link ResultErrorFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ResultErrorFragment extends Fragment {

    /**
     * Stays null when no arguments were given; the first get in onCreateView then throws, and the
     * catch leaves the heading and rows empty.
     */
    private Hashtable screenData;

    private ResultErrorListener listener;
    private ActionBar actionBar;
    private View continueButton;
    /**
     * Action bar title; set in onCreateView before onCreateOptionsMenu reads it.
     */
    protected String title = "";

    public interface ResultErrorListener {
        void onResultContinue();

        /**
         * Supplies the action bar title when 00_TIPO is absent or blank.
         */
        String getTitle2();
    }


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param screenData datos de la pantalla a mostrar
     * @return A new instance of fragment ResultErrorFragment.
     */
    public static ResultErrorFragment newInstance(Hashtable screenData) {
        ResultErrorFragment fragment = new ResultErrorFragment();
        Bundle args = new Bundle();
        args.putSerializable("pantalla", screenData);
        fragment.setArguments(args);
        return fragment;
    }

    public ResultErrorFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Relies on setupActionBar having installed the custom view that holds customTitle and
     * continueButton, and on title having been set in onCreateView. It runs because onCreateView
     * requests an options menu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        TextView customTitleView = ((TextView) getActionBar().getCustomView().findViewById(R.id.customTitle));

        customTitleView.setText(title);

        continueButton = getActionBar().getCustomView().findViewById(R.id.continueButton);
        getContinueButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onContinue();
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.reference_error, container, false);
        if (getArguments() != null) {
            // Copied into a new Hashtable so removing the title keys leaves the argument map
            // intact if the view is created again.
            screenData = new Hashtable((Map) getArguments().getSerializable("pantalla"));
        }
        setupActionBar();

        //Campo titulo
        TextView referenceTitulo = (TextView) view.findViewById(R.id.referenceTitulo);
        //Borramos para no mostrar estos campos en el detalle
        try {
            String titulo = (String) screenData.get("00_TITULO");
            String tipo = (String) screenData.get("00_TIPO");
            if (tipo == null) {
                tipo = "";
            } else {
                // Keeps the text after the last underscore, trimmed: "03_ Declined " becomes
                // "Declined", and a value with no underscore is kept whole.
                tipo = tipo.substring(tipo.lastIndexOf('_') + 1);
                tipo = tipo.trim();
            }
            // A non-blank type becomes the heading and 00_TITULO goes to the action bar; otherwise
            // 00_TITULO is the heading and the listener supplies the action bar title.
            if (tipo.length() > 0) {
                referenceTitulo.setText(tipo);
                this.title = titulo;
            } else {
                referenceTitulo.setText(titulo);
                this.title = listener.getTitle2();
            }
            // Removed so they don't appear again as detail rows.
            screenData.remove("00_TITULO");
            screenData.remove("00_TIPO");

            LinearLayout parent = (LinearLayout) view.findViewById(R.id.referenceGrid);
            ArrayList<LabelValue> values = ScreenUtil.toLabelValues(screenData);
            for (LabelValue labelValue : values) {
                ScreenUtil.addTextRowWithStyle(parent, labelValue.getLabel(), labelValue.getValue(), false, getResources().getDimension(R.dimen.toxo_normal_font), getResources().getDimension(R.dimen.toxo_normal_font), true);
            }
        } catch (Exception e) {
            // Failures are only logged; the view is still returned with whatever had been filled
            // in.
            DebugLog.errorWithThrowable("ResultErrorFragment", "Exception onCreateView " + e.getMessage(), e);
        }

        setHasOptionsMenu(true);

        return view;
    }

    private void setupActionBar() {
        getActionBar().setDisplayShowTitleEnabled(true);
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(false);
        getActionBar().setHomeButtonEnabled(false);
        getActionBar().setDisplayShowHomeEnabled(true);
        getActionBar().setCustomView(R.layout.abs_form_confirmation_reference);
        getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.bg_ref_error)));
    }

    protected void onContinue() {
        if (listener != null) {
            listener.onResultContinue();
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            // A host without ResultErrorListener fails here with a ClassCastException naming the
            // host.
            listener = (ResultErrorListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnResultErrorFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so onContinue does nothing once the fragment is detached.
        listener = null;
    }

    /**
     * Cached after the first call; the host activity must be an AppCompatActivity for the cast to
     * succeed.
     */
    public ActionBar getActionBar() {
        if (actionBar == null) {
            actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        }
        return actionBar;
    }

    private View getContinueButton() {
        return continueButton;
    }


}
