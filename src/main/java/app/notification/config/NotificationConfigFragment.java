/*
 * Base for each switch-based notification step: when attached, it takes the host activity as both
 * NotificationSettingsListener and StepNavigator. On every start it calls the subclass's
 * syncSwitch so the controls mirror the stored settings.
 */
package app.notification.config;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.elroro.screen.activity.StepNavigator;

public abstract class NotificationConfigFragment extends Fragment {
    private StepNavigator activityListener;
    private NotificationSettingsListener settingsListener;


    public StepNavigator getActivityListener() {
        return activityListener;
    }

    public void setActivityListener(StepNavigator activityListener) {
        this.activityListener = activityListener;
    }

    public NotificationSettingsListener getSettingsListener() {
        return settingsListener;
    }

    public void setSettingsListener(NotificationSettingsListener settingsListener) {
        this.settingsListener = settingsListener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement both interfaces; a failed cast is rethrown with a message naming
        // the context.
        try {
            setSettingsListener((NotificationSettingsListener) context);
            setActivityListener((StepNavigator) context);
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " tiene que implementar ConfiguracionNotificacionClickListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart follows onCreateView, so the views that syncSwitch touches already exist.
        syncSwitch();
    }

    // Refreshes the step's controls from the current settings
    protected abstract void syncSwitch();
}
