/*
 * Shows a result panel and a details panel that slide up in sequence, then hands control back to
 * the host through a Continue button. The host context must implement LegalTermsListener; onAttach
 * stores it, and the button calls its onContinue. Each resume logs the ScrPerfilEmail_Saltar
 * analytics event.
 */
package profile.email;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.AnalyticsHelper;
import phonenumber.LegalTermsListener;
import profile.fragments.ProfileEditFragment;

public class EmailChangePendingFragment extends ProfileEditFragment {

    private LegalTermsListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_modificacionemailperfilcliente_final_pendiente, container, false);

        // btn continuar
        View btnContinuar = rootView.findViewById(R.id.botoneraContinuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener() != null) {
                    getListener().onContinue();
                }
            }
        });

        // animacion de mensaje
        View layoutResultado = rootView.findViewById(R.id.layout_resultado);
        View layoutDetalles = rootView.findViewById(R.id.layout_detalles);
        Animation slideUpResultado = AnimationUtils.loadAnimation(getActivity(), R.anim.frombottomtoup);
        Animation slideUpDetalles = AnimationUtils.loadAnimation(getActivity(), R.anim.frombottomtoup);
        // Only the second animation is offset, and each panel has its own instance, so the details
        // panel starts 200 ms after the result panel.
        slideUpDetalles.setStartOffset(200);
        layoutResultado.startAnimation(slideUpResultado);
        layoutDetalles.startAnimation(slideUpDetalles);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        AnalyticsHelper.logEvent("ScrPerfilEmail_Saltar");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // A host that does not implement LegalTermsListener makes attachment fail here with a
            // ClassCastException whose message includes the host's toString.
            setListener((LegalTermsListener) context);
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " tiene que implementar ModificacionNumeroTelefonoPClienteFragmentLeyDatosListener");
        }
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
