package app.navigation;

import android.content.Context;
import android.content.Intent;

import app.ui.base.BaseContextHelper;
import com.alnezo.presentation.OnboardingActivity;
import com.elroro.CoreFacade;

/**
 * Launches the onboarding activity.
 *
 */
public class OnboardingAction extends BaseContextHelper {

    /**
     * Creates an {@code OnboardingAction} to be launched with {@link #launch()}.
     *
     * @param context The context.
     * @param repeat  Whether to clear the completed onboarding flag first.
     */
    public OnboardingAction(Context context, boolean repeat) {
        super(context);
        // The flag is removed here in the constructor, not in launch(), so it is cleared even if
        // launch() is never called.
        if (repeat)  CoreFacade.getPersistenceManager2().delete("ONBOARDING_COMPLETED");
    }

    @Override
    public void launch() {

        // No extras and no execution log; the onboarding activity opens with nothing passed to it.
        Intent ventana = new Intent(getContext(), OnboardingActivity.class);
        getContext().startActivity(ventana);
    }
}
