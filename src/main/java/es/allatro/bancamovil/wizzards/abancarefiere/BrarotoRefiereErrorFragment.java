/*
 * Error screen of the wizard. It inflates its layout, logs an analytics event on every resume, and
 * asks the host to show the previous step when the bottom button bar is tapped. The host is
 * captured in onAttach and must implement StepNavigator, or attaching throws ClassCastException.
 */
package es.allatro.bancamovil.wizzards.abancarefiere;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.AnalyticsHelper;
import com.elroro.screen.activity.StepNavigator;

public class BrarotoRefiereErrorFragment extends Fragment {

    StepNavigator listener;

    ConstraintLayout botonera;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_abancarefiere_error, container, false);

        botonera = v.findViewById(R.id.botoneraBottom);
        botonera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onAttach runs before onCreateView, so the listener is set before any click can
                // arrive.
                listener.showPreviousStep();
            }
        });


        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fires on every resume, not only the first time the screen is shown.
        AnalyticsHelper.logEvent("ScrRefiereError");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            setListener((StepNavigator) context);
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " tiene que implementar ConfiguracionNotificacionClickListener");
        }
    }

    public void setListener(StepNavigator mListener) {
        this.listener = mListener;
    }

}
