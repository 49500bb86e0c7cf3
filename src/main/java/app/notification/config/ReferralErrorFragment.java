/*
 * Shows an error screen for the referral flow. Tapping its bottom bar sends the host back to the
 * previous step through StepNavigator, which is taken from the context in onAttach.
 */
package app.notification.config;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.elroro.screen.activity.StepNavigator;

import es.caixagalicia.activamovil.R;

public class ReferralErrorFragment extends Fragment {

    ConstraintLayout bottomBar;
    StepNavigator activityListener;

    public ReferralErrorFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_abancarefiere_error, container, false);

        bottomBar = view.findViewById(R.id.botoneraBottom);

        // The whole bottom bar is the tap target. activityListener is set in onAttach, which runs
        // before onCreateView.
        bottomBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activityListener.showPreviousStep();
            }
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must implement StepNavigator; a failed cast is rethrown with a message
            // naming the context.
            setActivityListener((StepNavigator) context);
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " tiene que implementar ConfiguracionNotificacionClickListener");
        }
    }

    public void setActivityListener(StepNavigator activityListener) {
        this.activityListener = activityListener;
    }
}
