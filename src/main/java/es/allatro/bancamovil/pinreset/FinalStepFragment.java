/*
 * Last PIN-reset screen, and it only works inside ResetPinActivity, because onCreateView casts the
 * activity to that class to show the action bar. The host is taken as OnFinalStepListener in
 * onAttach. The title and text come from the fragment's arguments, so arguments holding both keys
 * must be set before it is shown.
 */
package es.allatro.bancamovil.pinreset;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import es.caixagalicia.activamovil.R;

/**
 * Last screen of the PIN reset: the bank's title and text (tituloOK, textoOK). Continue hands off
 * to the host, which finishes the flow.
 */
public class FinalStepFragment extends Fragment {
    FinalStepFragment.OnFinalStepListener listener;
    private View continuar;

    public interface OnFinalStepListener {
        void onFinalContinue();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_reset_pin_paso_final, container, false);
        ((ResetPinActivity)getActivity()).showActionBar();
        ((TextView) v.findViewById(R.id.titulo)).setText(getArguments().getString("tituloOK"));
        ((TextView) v.findViewById(R.id.texto)).setText(getArguments().getString("textoOK"));
        continuar = v.findViewById(R.id.botonContinuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener the tap does nothing.
                if (listener!=null){
                    listener.onFinalContinue();
                }
            }
        });
        return v;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the interface fails here at attach time, with a
            // ClassCastException whose message names the context.
            listener =(FinalStepFragment.OnFinalStepListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " tiene que implementar OnOperationPasoFinalListener");
        }
    }
}
