/*
 * Shows the closing screen of the flow, with a notice text and two panels that slide up from the
 * bottom on each resume, the second one 200 ms after the first. onAttach requires a StepNavigator
 * host, and onCreateView requires the host to be BrarotoRefiereActivity, whose action bar items it
 * hides. The continue button hands navigation back through showPreviousStep.
 */
package es.allatro.bancamovil.wizzards.abancarefiere;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elroro.screen.activity.StepNavigator;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.AnalyticsHelper;

public class RefiereFinalFragment extends Fragment {

    TextView avisoText;
    RelativeLayout citaLayout;
    RelativeLayout avisoLayout;

    StepNavigator listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_abancarefiere_final, container, false);

        ((BrarotoRefiereActivity) getActivity()).hideActionBarItems();

        root.findViewById(R.id.botoneraContinuar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.showPreviousStep();
            }
        });

        citaLayout = (RelativeLayout) root.findViewById(R.id.rl_cita);
        avisoLayout = (RelativeLayout) root.findViewById(R.id.rl_aviso);
        avisoText = (TextView) root.findViewById(R.id.tv_aviso);

        avisoText.setText( getString(R.string.braroto_refiere_final_texto_aviso) );

        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not a StepNavigator fails here with a ClassCastException carrying the
        // context's description.
        try {
            this.setListener((StepNavigator)context);
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " tiene que implementar ConfiguracionNotificacionClickListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Animation cita_anim1 = AnimationUtils.loadAnimation(getActivity(), R.anim.frombottomtoup);
        Animation aviso_anim1= AnimationUtils.loadAnimation(getActivity(), R.anim.frombottomtoup);
        // The offset is in milliseconds: cita starts at once and aviso 200 ms later. Each panel
        // needs its own Animation instance so that they can have different offsets.
        aviso_anim1.setStartOffset(200);

        citaLayout.startAnimation(cita_anim1);
        avisoLayout.startAnimation(aviso_anim1);


        AnalyticsHelper.logEvent("ScrRefiereFinal");
    }


    public void setListener(StepNavigator listener) {
        this.listener = listener;
    }
}
