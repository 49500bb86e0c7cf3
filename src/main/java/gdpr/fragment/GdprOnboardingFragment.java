/*
 * Introductory onboarding screen with two actions on the host's GdprFlowCallback: continue calls
 * onConfirm and the back arrow calls onDismiss. onAttach takes the host activity as that callback
 * and throws ClassCastException if it does not implement it.
 */
package gdpr.fragment;


import es.caixagalicia.activamovil.R;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;


import gdpr.ids.GdprFlowCallback;

public class GdprOnboardingFragment extends Fragment {

    private GdprFlowCallback flowListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View fragmentView = inflater.inflate(R.layout.fragment_onboardinggdpr_inicial, container, false);

        // Escuchar el evento del botón "continuar"
        fragmentView.findViewById(R.id.botoneraContinuar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored while no flow listener is set, for example after
                // setFlowListener(null).
                if (getFlowListener() != null)
                    getFlowListener().onConfirm();
            }
        });

        // Escuchar el evento del botón "atrás"
        fragmentView.findViewById(R.id.iv_atras).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getFlowListener() != null)
                    getFlowListener().onDismiss();
            }
        });

        return fragmentView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            setFlowListener((GdprFlowCallback) context);
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " tiene que implementar ModificacionPerfilClickListener");
        }
    }


    public GdprFlowCallback getFlowListener() {
        return flowListener;
    }

    /**
     * Public so a caller can replace the callback that onAttach took from the host.
     */
    public void setFlowListener(GdprFlowCallback flowListener) {
        this.flowListener = flowListener;
    }
}
