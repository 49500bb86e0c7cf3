package es.allatro.bancamovil.pinreset;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import es.caixagalicia.activamovil.R;

/**
 * PIN reset step shown when the device keeps no activation data: it tells the customer the phone
 * will be asked for and hands Continue to the host, which shows the phone step.
 */
public class ErrorStepFragment extends Fragment {

    private ErrorStepListener listener;

    public interface ErrorStepListener {
        void showPhoneStep();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reset_pin_noprovisionado_paso_error, container, false);
        view.findViewById(R.id.botonContinuar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.showPhoneStep();
                }
            }
        });
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (ErrorStepListener) context;
    }
}
