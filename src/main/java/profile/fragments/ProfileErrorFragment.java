/*
 * Shows an error title and message in the profile edit flow, with one bottom button. The host
 * context must implement ErrorFragmentListener, which picks the analytics screen name, whether the
 * button reads "continue" and what a tap does. Title and message are plain fields read in onStart,
 * so setTitle and setMessage must be called before the fragment starts.
 */
package profile.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.AnalyticsHelper;

public class ProfileErrorFragment extends ProfileEditFragment {

    public static interface ErrorFragmentListener {
        public boolean isMobile();
        public boolean shouldShowContinue();
        public void onBottomButtonClick();
    }

    ConstraintLayout bottomBar;

    private String title;
    private String message;

    /**
     * Referencia al listener
     */
    ErrorFragmentListener listener;

    public ProfileErrorFragment(){
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_modificacionperfilcliente_error, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHelper.logEvent(listener.isMobile() ? "ScrPerfilMovil_Error" : "ScrPerfilEmail_Error");
    }

    @Override
    public void updateView() {

    }

    @Override
    public void onStart() {
        super.onStart();
        bottomBar = (ConstraintLayout)getView().findViewById(R.id.botoneraBottom);
        bottomBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBottomButtonClick();
            }
        });

        // When this is false, the button keeps the label from the layout.
        if(listener.shouldShowContinue()){
            TextView boton = (TextView) getView().findViewById(R.id.botonIntentar);
            String continueString = this.getActivity().
                    getResources().
                    getString(R.string.cmd_continuar_may);
            boton.setText(continueString);
        }

        // recuperamos los TextView del título y del mensaje
        TextView errorTitle = (TextView) getView().findViewById(R.id.tv_titulo);
        TextView errorText = (TextView) getView().findViewById(R.id.tv_error_info);
        // A title or message set after onStart is not shown, because updateView does nothing and
        // these are the only places the text is applied.
        errorTitle.setText(getTitle());
        errorText.setText(getMessage());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // onAttach runs before onStart and onResume, so listener is set before they use it; a
            // host that does not implement the interface fails here with a ClassCastException
            // naming the host.
            listener = (ErrorFragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " tiene que implementar ModificacionPerfilClienteErrorListener");
        }

    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
