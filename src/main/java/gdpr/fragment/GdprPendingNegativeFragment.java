/*
 * Same flow as GdprPendingFragment but with the fragment_gdpr_ptos_pendientes_negativo layout.
 * Each resume logs NOT_ALL_ACCEPTED_WARNING, activate logs NOT_ALL_ACCEPTED_CONFIRM before calling
 * onActivate, and continue calls onConsentsClicked. It reports the same screen event ids as
 * GdprPendingFragment. The host must implement PendingNegativeFragmentListener.
 */
package gdpr.fragment;


import es.caixagalicia.activamovil.R;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;


import com.elroro.CoreFacade;

import gdpr.ids.GdprScreens;

public class GdprPendingNegativeFragment extends Fragment {


    private PendingNegativeFragmentListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View fragmentView = inflater.inflate(R.layout.fragment_gdpr_ptos_pendientes_negativo,container,false);

        fragmentView.findViewById(R.id.botonActivar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CoreFacade.registerEvent(GdprScreens.NOT_ALL_ACCEPTED_CONFIRM);
                listener.onActivate();
            }
        });

        fragmentView.findViewById(R.id.botoneraContinuar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onConsentsClicked();
            }
        });

        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        CoreFacade.registerEvent(GdprScreens.NOT_ALL_ACCEPTED_WARNING);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A failed cast is rethrown as a ClassCastException whose message names the listener
            // the host must implement.
            listener = (PendingNegativeFragmentListener)context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " tiene que implementar GdprPendientesNegativoFragmentListener");
        }
    }

    public interface PendingNegativeFragmentListener {

        void onConsentsClicked();
        void onActivate();

    }
}
