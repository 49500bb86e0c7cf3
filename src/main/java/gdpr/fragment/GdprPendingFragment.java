/*
 * Warning screen for consents that are not all accepted. Each resume logs
 * NOT_ALL_ACCEPTED_WARNING. The activate button logs NOT_ALL_ACCEPTED_CONFIRM and then calls the
 * host's onActivate, and the continue button calls onConsentsClicked. The host activity must
 * implement PendingFragmentListener.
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

public class GdprPendingFragment extends Fragment {


    private PendingFragmentListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View fragmentView = inflater.inflate(R.layout.fragment_gdpr_ptos_pendientes,container,false);

        fragmentView.findViewById(R.id.botonActivar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The event is logged before the host callback runs.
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
        // Logged on every resume, so coming back to this screen logs the warning again.
        CoreFacade.registerEvent(GdprScreens.NOT_ALL_ACCEPTED_WARNING);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (PendingFragmentListener)context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " tiene que implementar GdprPendientesFragmentListener");
        }
    }

    public interface PendingFragmentListener {

        void onConsentsClicked();
        void onActivate();

    }
}
