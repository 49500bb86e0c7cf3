/*
 * Shows the last screen of the phone number change. Its continue button hands control back to the
 * hosting activity through LegalTermsListener, while the result header and the details block slide
 * in when the view is created. The activity is bound as the listener in onAttach, so it must
 * implement that interface, and each resume logs a screen event for analytics.
 */
package phoneedit;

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

/**
 * MODIFICACIÓN NÚMERO DE TELÉFONO.
 * Pantalla de finalización del cambio de número
 */
public class FinalStepFragment extends ProfileEditFragment {

    /**
     * Set from the hosting context in onAttach; because the public setter can replace or clear it,
     * the click handler checks it for null.
     */
    private LegalTermsListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(
                R.layout.fragment_modificacionnumeroperfilcliente_final,
                container,
                false);

        view.findViewById(R.id.botoneraContinuar).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (getListener() != null) {
                    getListener().onContinue();
                }
            }
        });

        //Iniciar animaciones
        View headerView = view.findViewById(R.id.layout_resultado);
        View contentView = view.findViewById(R.id.layout_detalles);

        Animation cargarCabecera = AnimationUtils.loadAnimation(getActivity(), R.anim.frombottomtoup);
        Animation cargarContenido = AnimationUtils.loadAnimation(getActivity(), R.anim.frombottomtoup);
        // Both views run the same bottom-to-top animation, but the details start 200 ms after the
        // header so the two arrive one after the other.
        cargarContenido.setStartOffset(200);

        headerView.startAnimation(cargarCabecera);
        contentView.startAnimation(cargarContenido);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        AnalyticsHelper.logEvent("ScrPerfilMovil_Fin");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            setListener((LegalTermsListener) context);
        } catch (ClassCastException e) {
            // The new exception puts the context's text in its message, so the crash names the
            // activity that lacks the interface.
            throw new ClassCastException(context.toString() + " tiene que implementar ModificacionNumeroTelefonoPClienteFragmentLeyDatosListener");
        }
    }

    @Override public void updateView() {}

    public LegalTermsListener getListener() {
        return listener;
    }

    public void setListener(LegalTermsListener listener) {
        this.listener = listener;
    }
}
