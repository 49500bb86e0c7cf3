/*
 * Shows an error screen whose bottom button bar sends the host back one step. The host context is
 * cast to StepNavigator in onAttach and kept through setListener, and the click handler set up in
 * onCreateView calls showPreviousStep on it.
 */
package es.allatro.bancamovil.operations.traspasos.dineroexpress;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.elroro.screen.activity.StepNavigator;

import es.caixagalicia.activamovil.R;

public class DineroExpressErrorFragment extends Fragment {
    ConstraintLayout botonera;
    StepNavigator listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dineroexpress_error, container, false);
        botonera = (ConstraintLayout)v.findViewById(R.id.botoneraBottom);
        botonera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is set in onAttach, which runs before onCreateView. A host that is
                // not a StepNavigator fails there with the rethrown ClassCastException, not here.
                listener.showPreviousStep();
            }
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            setListener((StepNavigator) context);
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " tiene que implementar WizzardStepsClickListener");
        }
    }

    public void setListener(StepNavigator cont) {
        listener = cont;
    }
}
