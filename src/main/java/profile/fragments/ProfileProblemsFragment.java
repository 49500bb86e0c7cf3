/*
 * Help screen for trouble with the verification code, with a resend button and, in the phone case,
 * a call button. mode is set from outside and read by updateView, which onStart runs after binding
 * the views. Mode 1 shows the email texts and hides the second section; any other value shows the
 * SMS texts and the section with the call button. Both buttons report to the host through
 * ProblemsFragmentListener.
 */
package profile.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.AnalyticsHelper;
import phonenumber.LegalTermsListener;

public class ProfileProblemsFragment extends ProfileEditFragment {

    private TextView titleView;
    private TextView bodyView;
    private View sectionView;
    private View resendButton;
    private View callButton;

    public static interface ProblemsFragmentListener extends MessageListener{
        public void onResend();
        public void onCall();
    }

    /**
     * Referencia al listener
     */
    private LegalTermsListener listener;
    private ProblemsFragmentListener pinListener;
    /**
     * Defaults to 0. Call setMode before onStart, or call updateView after it, for the texts to
     * match the mode.
     */
    private int mode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_modificacionperfilcliente_problemas, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only mode 0 logs the mobile screen event; every other value logs the email one.
        AnalyticsHelper.logEvent(getMode() == 0 ? "ScrPerfilMovil_OtpAuda" : "ScrPerfilEmail_OtpAyuda");
    }

    @Override
    public void onStart() {
        super.onStart();

        titleView = (TextView) getView().findViewById(R.id.tv_titulo);
        bodyView = (TextView) getView().findViewById(R.id.texto1);
        sectionView = getView().findViewById(R.id.seccion2);
        resendButton = getView().findViewById(R.id.buttonReenviar);
        callButton = getView().findViewById(R.id.buttonLlamame);

        updateView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // The host must implement both LegalTermsListener and ProblemsFragmentListener; if
            // either is missing, the cast fails and the ClassCastException is rethrown.
            setListener((LegalTermsListener) context);
            pinListener = (ProblemsFragmentListener) context;

        } catch (ClassCastException e) {
            throw new ClassCastException( context.toString()
                    + " tiene que implementar ModificacionNumeroTelefonoPClienteFragmentLeyDatosListener");
        }
    }

    @Override
    public void updateView() {
        if(getMode() == 1) {
            titleView.setText(getResources().getString(R.string.title_problemas_email));
            bodyView.setText(getResources().getString(R.string.perfil_cliente_reenviar_email));
            sectionView.setVisibility(View.GONE);
        } else {
            titleView.setText(getResources().getString(R.string.title_problemas_movil));
            bodyView.setText(getResources().getString(R.string.perfil_cliente_reenviar_sms));
            sectionView.setVisibility(View.VISIBLE);
            // The call button is bound only in this branch; in mode 1 its section is hidden.
            callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pinListener.onCall();
                }
            });
        }

        // Resend is bound in every mode; setOnClickListener replaces any earlier listener, so
        // repeated updateView calls do not stack handlers.
        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pinListener.onResend();
            }
        });
    }

    public void setListener(LegalTermsListener listener) {
        this.listener = listener;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

}
