package es.allatro.bancamovil.provision;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import com.elroro.screen.activity.StepNavigator;

/**
 * Base of the provisioning steps: reaches the hosting NewFullProvisionActivity, which is also the step
 * navigator, and hides the keyboard.
 */
public abstract class NewAbstractProvisionFragment extends Fragment {

    protected NewFullProvisionActivity getProvisionActivity() {
        Activity activity = getActivity();
        return activity instanceof NewFullProvisionActivity ? (NewFullProvisionActivity) activity : null;
    }

    protected StepNavigator getStepNavigator() {
        Activity activity = getActivity();
        return activity instanceof StepNavigator ? (StepNavigator) activity : null;
    }

    /** The first page's action of the welcome carousel: the next step. */
    protected void onInitialAction() {
        StepNavigator navigator = getStepNavigator();
        if (navigator != null) {
            navigator.showNextStep();
        }
    }

    protected void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
