/*
 * Shows the first screen of the phone number change and turns its two buttons into calls on the
 * hosting activity: continue goes to onContinue and the back arrow to onCancel. The activity
 * becomes the listener in onAttach and must implement LegalTermsListener, and every resume logs a
 * screen event.
 */
package phoneedit;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.AnalyticsHelper;

import phonenumber.LegalTermsListener;
import profile.fragments.ProfileEditFragment;

/**
 * MODIFICACIÓN NÚMERO DE TELÉFONO.
 * Pantalla inicial del cambio de número
 */
public class InitialStepFragment extends ProfileEditFragment {

    /**
     * Holds the attached activity; both button handlers read it through getListener().
     */
    private LegalTermsListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(
                R.layout.fragment_modificacionnumeroperfilcliente_inicial,
                container,
                false);

        view.findViewById(R.id.botoneraContinuar).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (getListener() != null) {
                    getListener().onContinue();
                }
            }
        });

        view.findViewById(R.id.iv_atras).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // If the listener has been cleared, the click does nothing.
                if (getListener() != null) {
                    getListener().onCancel();
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        AnalyticsHelper.logEvent("ScrPerfilMovil_Comenzar");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            setListener((LegalTermsListener) context);
        } catch (ClassCastException e) {
            // A host that is not a LegalTermsListener fails when the fragment is attached, not at
            // the first click.
            throw new ClassCastException(context.toString() + " tiene que implementar ModificacionPerfilClickListener");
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
