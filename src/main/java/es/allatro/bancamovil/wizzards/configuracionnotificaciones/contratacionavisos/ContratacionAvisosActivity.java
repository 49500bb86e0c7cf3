/*
 * Runs the alert-contracting wizard as a numbered sequence of steps. Step 1 shows the initial
 * ContratacionAvisosFragment, steps 2 to 6 show the income, overdraft, receipt, card and
 * securities screens, 99 shows the final screen and 666 the error screen. refreshStep reads the
 * current step, shows the fragment that createFragment builds for that step's tag, sets the title
 * and logs an analytics event. The notification fragments read and write the customer's alert
 * flags through the NotificationSettingsListener accessors. onSubmit and onContinue send a
 * ContractAlertsRequest. On success the returned contract is stored on the customer and the wizard
 * moves on; on failure it jumps to step 666.
 */
package es.allatro.bancamovil.wizzards.configuracionnotificaciones.contratacionavisos;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import activa.model.ModelAction;
import alerts.ContractAlertsRequest;
import alerts2.ContractAlerts;
import app.callback.RequestListener;
import app.notification.config.CardNotificationFragment;
import app.notification.config.IncomeNotificationFragment;
import app.notification.config.NotificationFinalFragment;
import app.notification.config.NotificationSettingsListener;
import app.notification.config.OverdraftNotificationFragment;
import app.notification.config.ReceiptNotificationFragment;
import app.notification.config.ReferralErrorFragment;
import app.notification.config.ValuesNotificationFragment;
import app.session.SessionCache;
import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.AnalyticsHelper;
import es.allatro.bancamovil.wizzards.configuracionnotificaciones.ConfiguracionNotificacionesBaseActivity;

import java.util.HashMap;
import java.util.Hashtable;

public class ContratacionAvisosActivity extends ConfiguracionNotificacionesBaseActivity implements ContratacionAvisosFragment.SubmitListener, NotificationSettingsListener, NotificationFinalFragment.FinalFragmentListener, ValuesNotificationFragment.ValuesStepListener {

    /**
     * Tags passed to showFragment and matched in createFragment. Being compile-time constant
     * strings, they can serve as switch case labels.
     */
    private final String initialStepKey = "INICIAL_PREMIUM_NO_PREMIUM";
    private final String ingresosStepKey = "INGRESOS_PREMIUM_NO_PREMIUM";
    private final String descubiertosStepKey = "DESCUBIERTOS_PREMIUM_NO_PREMIUM";
    private final String recibosStepKey = "RECIBOS_PREMIUM_NO_PREMIUM";
    private final String tarjetaStepKey = "TARJETA_PREMIUM_NO_PREMIUM";
    private final String valoresStepKey = "VALORES_PREMIUM_NO_PREMIUM";
    private final String finalStepKey = "FINAL_PREMIUM_NO_PREMIUM";
    private final String errorStepKey = "ERROR_PREMIUM_NO_PREMIUM";

    /**
     * Step numbers for the five notification screens. Step 1, 99 (final) and 666 (error) appear as
     * literals in the switches.
     */
    private final int ingresosStep = 2;
    private final int descubiertosStep = 3;
    private final int recibosStep = 4;
    private final int tarjetaStep = 5;
    private final int valoresStep = 6;
    /**
     * Set only when step 1 is shown. loadLimits uses it to refresh the commission texts.
     */
    private ContratacionAvisosFragment avisosFragment;
    /**
     * Starts true and is recomputed on every resume. It decides what ValuesNotificationFragment is
     * given and the tiene_valores analytics value.
     */
    private boolean hasValores = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme follows the ES_PREMIUM extra. Without extras, applyTheme is not called at all.
        if (getIntent().getExtras() != null) {
            applyTheme(getIntent().getExtras().getBoolean("ES_PREMIUM"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // True only when the session holds a non-null, non-empty product list, so an empty list
        // counts the same as null.
        boolean isProducts = SessionCache.getInstance().getProducts() != null && SessionCache.getInstance().getProducts().size() > 0;
        hasValores = isProducts;
    }

    @Override
    protected void loadLimits() {
        super.loadLimits();
        // The stored fragment may not be shown at this point, so updateTexts runs only while it is
        // attached. That call redraws the commission texts after the base class's limit load.
        if (avisosFragment != null && avisosFragment.isAdded()) {
            avisosFragment.updateTexts();
        }
    }

    @Override
    protected Fragment createFragment(String tag) {
        Fragment fragment;
        switch (tag) {
            case initialStepKey:
                fragment = ContratacionAvisosFragment.newInstance(isPremium());
                break;
            case ingresosStepKey:
                fragment = new IncomeNotificationFragment();
                break;
            case descubiertosStepKey:
                fragment = new OverdraftNotificationFragment();
                break;
            case recibosStepKey:
                fragment = new ReceiptNotificationFragment();
                break;
            case tarjetaStepKey:
                fragment = new CardNotificationFragment();
                break;
            case valoresStepKey:
                fragment = ValuesNotificationFragment.newInstance(hasValores);
                break;
            case finalStepKey:
                fragment = new NotificationFinalFragment();
                break;
            case errorStepKey:
                fragment = new ReferralErrorFragment();
                break;
            // Unknown tags fall back to the initial screen rather than yielding null.
            default:
                fragment = ContratacionAvisosFragment.newInstance(isPremium());
                break;
        }
        return fragment;
    }

    @Override
    protected void refreshStep() {

        // Each case shows its fragment and logs an event whose rama parameter is CONTRATAPREMIUM
        // or CONTRATANOPREMIUM, depending on isPremium().
        switch (getStep()) {
            case 1:
                setTitle(getString(R.string.title_avisos_personalizados));
                // Keeps the shown fragment so loadLimits can update its texts later. The cast
                // holds because createFragment builds a ContratacionAvisosFragment for this tag.
                avisosFragment = (ContratacionAvisosFragment) showFragment(initialStepKey);
                HashMap<String, String> map = new HashMap<>();
                map.put("rama", isPremium() ? "CONTRATAPREMIUM" : "CONTRATANOPREMIUM");
                map.put("premium", isPremium() ? "TRUE" : "FALSE");
                AnalyticsHelper.logEventWithParams("ScrAvisosContratacion", map);
                break;
            case ingresosStep:
                showFragment(ingresosStepKey);
                setTitle(getString(R.string.title_configuracion_ingresos));
                AnalyticsHelper.logEventWithParam("ScrAvisosPasoIngresos", "rama", isPremium() ? "CONTRATAPREMIUM" : "CONTRATANOPREMIUM");
                break;
            case descubiertosStep:
                showFragment(descubiertosStepKey);
                setTitle(getString(R.string.title_configuracion_descubiertos));
                AnalyticsHelper.logEventWithParam("ScrAvisosPasoDescubierto", "rama", isPremium() ? "CONTRATAPREMIUM" : "CONTRATANOPREMIUM");
                break;
            case recibosStep:
                showFragment(recibosStepKey);
                setTitle(getString(R.string.title_configuracion_recibos));
                AnalyticsHelper.logEventWithParam("ScrAvisosPasoRecibos", "rama", isPremium() ? "CONTRATAPREMIUM" : "CONTRATANOPREMIUM");
                break;
            case tarjetaStep:
                showFragment(tarjetaStepKey);
                setTitle(getString(R.string.title_configuracion_tarjetas));
                AnalyticsHelper.logEventWithParam("ScrAvisosPasoTarjetas", "rama", isPremium() ? "CONTRATAPREMIUM" : "CONTRATANOPREMIUM");
                break;
            case valoresStep:
                showFragment(valoresStepKey);
                setTitle(getString(R.string.title_configuracion_valores));
                HashMap<String, String> mapValores = new HashMap<>();
                mapValores.put("rama", isPremium() ? "CONTRATAPREMIUM" : "CONTRATANOPREMIUM");
                mapValores.put("tiene_valores", hasValores ? "TRUE" : "FALSE");
                AnalyticsHelper.logEventWithParams("ScrAvisosPasoValores", mapValores);
                break;
            // Final screen: the action bar items are hidden and no title is set.
            case 99:
                showFragment(finalStepKey);
                hideActionBarItems();
                AnalyticsHelper.logEventWithParam("ScrAvisosAsistenteFin", "rama", isPremium() ? "CONTRATAPREMIUM" : "CONTRATANOPREMIUM");
                break;
            // Error screen, reached from onLoadFailure or onLoadFailureSecond. No title or
            // analytics event is set.
            case 666:
                showFragment(errorStepKey);
                break;
            // Any other step, 0 included, calls handleSessionEnd.
            default:
                handleSessionEnd();
                break;
        }
    }

    @Override
    protected int getNextStep() {
        // Every forward jump targets the final step 99.
        return 99;
    }

    @Override
    protected int getPreviousStep() {
        // Maps each step to the one after it in the sequence: 1 gives 2, 5 gives 6, 6 gives 99,
        // and the error step 666 goes back to 1. Any other step, 99 included, gives 0.
        switch (getStep()) {
            case 1:
                return ingresosStep;
            case ingresosStep:
                return descubiertosStep;
            case descubiertosStep:
                return recibosStep;
            case recibosStep:
                return tarjetaStep;
            case tarjetaStep:
                return valoresStep;
            case valoresStep:
                return 99;
            case 666:
                return 1;
            default:
                return 0;
        }
    }

    @Override
    protected int getBackStep() {
        // Reverse of the chain above: 6 gives 5, and so on down to 2, which gives 1. Steps 1, 99
        // and 666 give 0.
        switch (getStep()) {
            case ingresosStep:
                return 1;
            case descubiertosStep:
                return ingresosStep;
            case recibosStep:
                return descubiertosStep;
            case tarjetaStep:
                return recibosStep;
            case valoresStep:
                return tarjetaStep;
            default:
                return 0;
        }
    }

    /**
     * Each is/set pair below maps one notification switch onto one customer alert flag. With no
     * customer, the getters report false and the setters do nothing.
     */
    @Override
    public boolean isIncomeEnabled() {
        if (getCustomer() != null) {
            return getCustomer().getIncomeAlert();
        }
        return false;
    }

    @Override
    public void setIncomeEnabled(boolean enabled) {
        if (getCustomer() != null) {
            getCustomer().setIncomeAlert(enabled);
        }
    }

    @Override
    public boolean isCardEnabled() {
        if (getCustomer() != null) {
            return getCustomer().getCardOperationsAlert();
        }
        return false;
    }

    @Override
    public void setCardEnabled(boolean enabled) {
        if (getCustomer() != null) {
            getCustomer().setCardOperationsAlert(enabled);
        }
    }

    @Override
    public boolean isValuesEnabled() {
        if (getCustomer() != null) {
            return getCustomer().getSecuritiesAlert();
        }
        return false;
    }

    @Override
    public void setValuesEnabled(boolean enabled) {
        if (getCustomer() != null) {
            getCustomer().setSecuritiesAlert(enabled);
        }

    }

    @Override
    public boolean isOverdraftEnabled() {
        if (getCustomer() != null) {
            return getCustomer().getOverdraftAlert();
        }
        return false;
    }

    @Override
    public void setOverdraftEnabled(boolean enabled) {
        if (getCustomer() != null) {
            getCustomer().setOverdraftAlert(enabled);
        }
    }

    @Override
    public boolean isReceiptsEnabled() {
        if (getCustomer() != null) {
            return getCustomer().getReturnedReceiptsAlert();
        }
        return false;
    }

    @Override
    public void setReceiptsEnabled(boolean enabled) {
        if (getCustomer() != null) {
            getCustomer().setReturnedReceiptsAlert(enabled);
        }
    }

    @Override
    public void setCardLimit(int amount) {
        if (getCustomer() != null) {
            // The int amount is stored as formatted by formatLimit, not passed on raw.
            getCustomer().setCardOperationsAmount(formatLimit(amount));
        }
    }

    @Override
    public void onSubmit() {

        // The send callback is treated as failure and onResponse as success, with its data cast to
        // ContractAlerts.
        RequestListener callback = new RequestListener() {
            @Override
            public void send(String result, String code, Hashtable params, ModelAction.ScreenAction nextAction) {
                onLoadFailure();
            }

            @Override
            public void onResponse(Object data) {
                applyLoadResult((ContractAlerts) data);
            }
        };

        // Loading is marked before the request starts. getCustomer() must be non-null here,
        // because its alerts are read without a check.
        onLoadingStarted();
        // Sends the customer's current alerts with 0 as the second argument. onContinue sends the
        // same request with 1.
        ContractAlertsRequest cars = new ContractAlertsRequest(getCustomer(), 0, (getCustomer().getAlerts()), false, callback);
        cars.onStart();
    }

    private void applyLoadResult(final ContractAlerts contractAlerts) {
        // Callbacks may arrive on another thread, so the customer update and navigation run on the
        // UI thread. The contract is stored before onReload and before the step change.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getCustomer().setContract(contractAlerts);
                onReload();
                showPreviousStep();
            }
        });
    }

    private void onLoadFailure() {
        // Sets step 666 and refreshes at once, which shows ReferralErrorFragment.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onReload();
                setStep(666);
                refreshStep();
            }
        });
    }

    @Override
    public void onContinue() {
        RequestListener callback = new RequestListener() {
            @Override
            public void send(String result, String code, Hashtable params, ModelAction.ScreenAction nextAction) {
                onLoadFailureSecond();
            }

            @Override
            public void onResponse(Object data) {
                applyLoadResultSecond((ContractAlerts) data);
            }
        };
        onLoadingStarted();
        // Same request as onSubmit, but with 1 as the second argument.
        ContractAlertsRequest cars = new ContractAlertsRequest(getCustomer(), 1, (getCustomer().getAlerts()), false, callback);
        cars.onStart();
    }

    /**
     * Handles the onContinue response in the same way applyLoadResult handles onSubmit's.
     */
    private void applyLoadResultSecond(final ContractAlerts contractAlerts) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getCustomer().setContract(contractAlerts);
                onReload();
                showPreviousStep();
            }
        });
    }

    /**
     * Mirrors onLoadFailure: a failed onContinue request also lands on step 666.
     */
    private void onLoadFailureSecond() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onReload();
                setStep(666);
                refreshStep();
            }
        });
    }

    /**
     * No step state is written to or read from the bundle.
     */
    @Override
    protected void restoreStepState(Bundle savedInstanceState) {
    }

    @Override
    protected void saveStepState(Bundle instanceState) {

    }
}
