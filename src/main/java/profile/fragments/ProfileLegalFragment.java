/*
 * Shows the legal terms text with continue and cancel buttons during profile editing. On attach,
 * the host must implement LegalFragmentListener, which supplies the HTML terms, the title target
 * and the mobile-or-email flag. It must also implement LegalTermsListener, which receives the
 * button taps. onCreateView renders the text, binds both buttons and pushes the terms title to the
 * host.
 */
package profile.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elroro.utils.UiUtils;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.AnalyticsHelper;
import phonenumber.LegalTermsListener;

public class ProfileLegalFragment extends ProfileEditFragment {
    private LegalFragmentListener fragmentListener;

    /**
     * Interfaz entre el fragment y la activity
     */
    public static interface LegalFragmentListener  extends MessageListener {
        public String getLegalText();
        public boolean isMobile();
    }

    /**
     * Referencia al listener
     */
    private LegalTermsListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_modificacionperfilcliente_leydatos, container, false);

        TextView legalTextView = (TextView) view.findViewById(R.id.tvLeyOrganica);

        // LinkMovementMethod makes links in the rendered HTML respond to taps; without it they
        // would show but do nothing.
        legalTextView.setMovementMethod(LinkMovementMethod.getInstance());

        if(fragmentListener != null) {
            // The legal text is read once, when the view is created; later changes on the host are
            // not picked up, because updateView does nothing.
            legalTextView.setText(UiUtils.fromHtml(fragmentListener.getLegalText()));
        }

        // Boton continuar
        View btContinuar = view.findViewById(R.id.botoneraContinuar);
        btContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is looked up at tap time, so one replaced through setListener
                // receives later taps.
                if (getListener() != null) {
                    getListener().onContinue();
                }
            }
        });

        // Botón cancelar
        View btCancelar = view.findViewById(R.id.botoneraCancel);
        btCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener() != null) {
                    getListener().onCancel();
                }
            }
        });

        if(fragmentListener != null) {
            fragmentListener.showMessage(getResources().getString(R.string.title_terminos_y_condiciones));
        }

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Both casts use the same context; if either interface is missing, the
            // ClassCastException is rethrown with the host's name.
            fragmentListener = (LegalFragmentListener) context;
            setListener((LegalTermsListener) context);

        } catch (ClassCastException e) {
            throw new ClassCastException( context.toString()
                    + " tiene que implementar ModificacionEmailPClienteFragmentLeyDatosListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHelper.logEvent(fragmentListener.isMobile() ? "ScrPerfilMovil_Legal" : "ScrPerfilEmail_Legal");
    }

    @Override
    public void updateView() {

    }

    public LegalTermsListener getListener() {
        return listener;
    }

    public void setListener(LegalTermsListener listener) {
        this.listener = listener;
    }
}
