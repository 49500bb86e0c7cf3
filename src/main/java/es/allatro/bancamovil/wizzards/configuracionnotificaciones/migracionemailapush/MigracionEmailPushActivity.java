/*
 * Runs the wizard step by step for moving notices from email to push;
 * ConfiguracionNotificacionesBaseActivity drives it through the createFragment, refreshStep and
 * step-navigation overrides below. Step 1 shows MigracionEmailFragment, 99 shows the final
 * fragment, and 666 shows the error fragment; any other step ends the session. Continuing from
 * step 1 sends a contract-alerts request: on success the contract is stored on the customer and
 * showPreviousStep is called, and on failure the step becomes 666. The reminder flags come from
 * the intent extras and are kept across recreation by saveStepState and restoreStepState.
 */
package es.allatro.bancamovil.wizzards.configuracionnotificaciones.migracionemailapush;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import activa.model.ModelAction;
import alerts.ContractAlertsRequest;
import alerts2.ContractAlerts;
import alerts3.AlertDismissCommand;
import app.callback.RequestListener;
import app.notification.config.NotificationFinalFragment;
import app.notification.config.ReferralErrorFragment;
import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.AnalyticsHelper;
import es.allatro.bancamovil.wizzards.configuracionnotificaciones.ConfiguracionNotificacionesBaseActivity;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class MigracionEmailPushActivity extends ConfiguracionNotificacionesBaseActivity implements MigracionEmailFragment.OnContinueListener, NotificationFinalFragment.FinalFragmentListener {

    /**
     * These tags are both the keys createFragment switches on and the names refreshStep passes to
     * showFragment; since they are constant strings, they can serve as case labels.
     */
    private final String initialTag = "INICIAL_CONTRATO_PREMIUM_NO_PREMIUM";
    private final String finalTag = "FINAL_CONTRATO_PREMIUM_NO_PREMIUM";
    private final String errorTag="ERROR_CONTRATO_PREMIUM_NO_PREMIUM";

    /**
     * Held so loadLimits can re-fill its commission texts; it is set only when refreshStep shows
     * step 1.
     */
    private MigracionEmailFragment fragment;
    private boolean reminder = false;
    private boolean noRemindAgain = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getExtras()!=null) {
            // A missing extra reads as false, so the theme and both reminder flags default to the
            // non-premium, non-reminder case.
            applyTheme(getIntent().getExtras().getBoolean("ES_PREMIUM"));
            reminder = getIntent().getExtras().getBoolean("ES_RECORDATORIO");
            noRemindAgain = getIntent().getExtras().getBoolean("NO_RECORDAR_MAS");
        }
        setTitle(getString(R.string.title_avisos_personalizados));
    }

    @Override
    protected void loadLimits() {
        super.loadLimits();
        // Re-fills the commission texts once the base class has loaded its limits; this is skipped
        // if step 1 has not been shown yet.
        if (fragment!=null) {
            fragment.bindTexts();
        }
    }

    @Override
    protected Fragment createFragment(String tag) {
        switch (tag) {
            case initialTag:
                return MigracionEmailFragment.newInstance(isPremium(),reminder, noRemindAgain);
            case finalTag:
                return new NotificationFinalFragment();
            case errorTag:
                return new ReferralErrorFragment();
            // An unknown tag also gets the migration fragment, built with the same flags as the
            // initial tag.
            default:
                return MigracionEmailFragment.newInstance(isPremium(),reminder, noRemindAgain);
        }
    }

    @Override
    protected void saveStepState(Bundle arguments) {
        // Uses the same keys as the intent extras read in onCreate.
        arguments.putBoolean("ES_RECORDATORIO",reminder);
        arguments.putBoolean("NO_RECORDAR_MAS",noRemindAgain);
    }

    @Override
    protected void restoreStepState(Bundle arguments) {
        reminder = arguments.getBoolean("ES_RECORDATORIO");
        noRemindAgain = arguments.getBoolean("NO_RECORDAR_MAS");
    }

    @Override
    protected int getPreviousStep() {
        // Maps 666 (error) back to 1 and 1 forward to 99, the final screen; any other step gives
        // 0.
        switch (getStep()) {
            case 666:
                return 1;

            case 1:
                return 99;

            default:
                return 0;
        }
    }

    @Override
    protected int getNextStep() {
        // Sends a dismiss command before leaving: with reminder it passes noRemindAgain through,
        // otherwise always false. The result 0 falls into refreshStep's default branch.
        if (reminder) {
            new AlertDismissCommand(noRemindAgain).onStart();
        } else {
            new AlertDismissCommand(false).onStart();
        }
        return 0;
    }

    @Override
    protected void refreshStep() {
        switch (getStep()) {
            case 666:
                showFragment(errorTag);
                break;
            case 1:
                fragment = (MigracionEmailFragment) showFragment(initialTag);
                // The screen name depends on whether this run is a reminder; trackScreen adds the
                // premium branch parameters.
                trackScreen(!reminder ? "ScrAvisosEmailMigracion" : "ScrAvisosMigracionRecordatorio");
                break;
            case 99:
                showFragment(finalTag);
                hideActionBarItems();
                AnalyticsHelper.logEventWithParam("ScrAvisosAsistenteFin","rama",  isPremium() ? "EMAILPREMIUM" : "EMAILNOPREMIUM");
                break;
            default:
                handleSessionEnd();
                break;
        }
    }

    private void trackScreen(String screenName) {
        Map<String, String> params = new HashMap<>();
        params.put("rama", isPremium()? "EMAILPREMIUM" : "EMAILNOPREMIUM");
        params.put("premium", isPremium()? "TRUE" : "FALSE");
        AnalyticsHelper.logEventWithParams(screenName,params);
    }

    @Override
    protected int getBackStep() {
        return 0;
    }

    @Override
    public void onContinue() {
        // Both callbacks switch to the UI thread themselves before touching views or wizard state.
        RequestListener requestListener = new RequestListener() {
            @Override
            public void onResponse(Object response) {
                onContractLoaded((ContractAlerts)response);
            }

            @Override
            public void send(String operationCode, String beanClassName, Hashtable errorMessages,ModelAction.ScreenAction error) {
                handleError();
            }
        };
        // Starts the loading indicator; it is closed by onReload on both the success and the error
        // path.
        onLoadingStarted();
        ContractAlertsRequest request = new ContractAlertsRequest(getCustomer(), 1, getCustomer().getAlerts(), false, requestListener);
        request.onStart();
    }

    private void onContractLoaded(final ContractAlerts alerts) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The contract is stored on the customer before reload and navigation, so the next
                // screen reads the updated data.
                getCustomer().setContract(alerts);
                onReload();
                showPreviousStep();
            }
        });
    }

    private void handleError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onReload();
                // Sets the step and then calls refreshStep directly so the error fragment is shown
                // at once.
                setStep(666);
                refreshStep();
            }
        });
    }

}
