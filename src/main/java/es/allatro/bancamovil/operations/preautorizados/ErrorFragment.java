/*
 * Shows an error title and message taken from its arguments, and a bottom bar that sends the host
 * activity either back a step or to the commissions step. The host must implement ErrorListener
 * and must be a PreautorizadosActivity, because the bar's click handler and onStart cast the
 * activity to that class. When the fragment starts it shows the action bar again, which
 * PreautorizadosActivity.replaceFragment hid.
 */
package es.allatro.bancamovil.operations.preautorizados;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.AnalyticsHelper;

public class ErrorFragment extends Fragment {

    /**
     * Read from the "ERRORPDF" argument in onCreateView; when true the bar opens commissions
     * instead of going back.
     */
    private boolean pdfError;
    ConstraintLayout bottomBar;
    ErrorListener listener;

    public interface ErrorListener {
        void onBackRequested();

        void onCommissionsRequested();
    }
    /**
     * Packs the title, text and flag into the argument bundle so they survive fragment
     * re-creation; onCreateView reads them back.
     */
    public static ErrorFragment newInstance(String title, String text, boolean error) {
        ErrorFragment fragment = new ErrorFragment();
        Bundle args = new Bundle();
        args.putString("TITULO", title);
        args.putString("TEXTO", text);
        args.putBoolean("ERRORPDF", error);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_preautorizados_error, container, false);
        bottomBar = root.findViewById(R.id.botoneraBottom);
        bottomBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PreautorizadosActivity)getActivity()).setStatusError(false);
                if(pdfError){
                    listener.onCommissionsRequested();
                }else{
                    listener.onBackRequested();
                }

            }
        });
        if (getArguments() != null) {
            String title = getArguments().getString("TITULO");
            String text = getArguments().getString("TEXTO");
            pdfError = getArguments().getBoolean("ERRORPDF");
            // When the title is null, both text views keep their layout defaults, even if a text
            // was passed.
            if (title != null) {
                TextView titulo = root.findViewById(R.id.tv_titulo);
                TextView texto = root.findViewById(R.id.tv_error_info);
                titulo.setText(title);
                texto.setText(text);
            }
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHelper.logEvent("Scr_Preautorizado_Contratacion_Error");
    }

    @Override
    public void onStart() {
        super.onStart();
        ((PreautorizadosActivity) getActivity()).hideProgress();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Verify that the host activity implements the callback interface
        try {
            // The cast throws when the host does not implement ErrorListener; it is rethrown with
            // the host named in the message.
            listener = (ErrorListener) context;
        } catch (ClassCastException cce) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(context.toString() + " tiene que implementar PreautorizadoErrorListener");

        }
    }
}
