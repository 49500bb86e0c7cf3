/*
 * Shows a result panel and a details panel that slide up from the bottom one after the other, and
 * hands control back to the host through a Continue button. The hosting context must implement
 * LegalTermsListener; onAttach stores it, and the button forwards to its onContinue. Each resume
 * logs the ScrPerfilEmail_Fin analytics event.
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

public class EmailChangeDoneFragment extends ProfileEditFragment {

    private LegalTermsListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_modificacionemailperfilcliente_final, container, false);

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
        // Each panel gets its own Animation instance, so the 200 ms start offset delays only the
        // details panel; sharing one instance would delay both.
        Animation slideUpResultado = AnimationUtils.loadAnimation(getActivity(), R.anim.frombottomtoup);
        Animation slideUpDetalles = AnimationUtils.loadAnimation(getActivity(), R.anim.frombottomtoup);
        slideUpDetalles.setStartOffset(200);
        layoutResultado.startAnimation(slideUpResultado);
        layoutDetalles.startAnimation(slideUpDetalles);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        AnalyticsHelper.logEvent("ScrPerfilEmail_Fin");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // The cast fails at attach time when the host does not implement LegalTermsListener,
            // and the rethrown exception names the host in its message.
            setListener((LegalTermsListener) context);
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " tiene que implementar ModificacionPerfilClickListener");
        }
    }

    /**
     * Nothing on this screen depends on changing data, so there is nothing to refresh.
     */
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
