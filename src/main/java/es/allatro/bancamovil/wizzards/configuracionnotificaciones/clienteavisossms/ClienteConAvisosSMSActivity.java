package es.allatro.bancamovil.wizzards.configuracionnotificaciones.clienteavisossms;

import android.os.Bundle;

import alerts2.ContractAlerts;

import alerts.ContractAlertsRequest;

import androidx.fragment.app.Fragment;

import app.callback.RequestListener;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.AnalyticsHelper;
import es.allatro.bancamovil.wizzards.configuracionnotificaciones.ConfiguracionNotificacionesBaseActivity;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import activa.model.ModelAction;

import app.notification.config.CardNotificationFragment;
import app.notification.config.IncomeNotificationFragment;
import app.notification.config.NotificationFinalFragment;
import app.notification.config.NotificationSettingsListener;
import app.notification.config.OverdraftNotificationFragment;
import app.notification.config.ReceiptNotificationFragment;
import app.notification.config.ReferralErrorFragment;
import app.notification.config.ValuesNotificationFragment;

import app.session.SessionCache;

/**
 * esta clase es la actividad principal de la funcionalidad de Cliente con Avisos por SMS, esta extiende ConfiguracionNotificacionesBaseActivity.
 * Esta clase natural de la clase ConfiguracionNotificacionesBaseActivity, asi como de ClienteConAvisosSMSInicialFragment.ClienteAvisosSMSListener, NotificationSettingsListener,
 * NotificationFinalFragment.FinalFragmentListener, ValuesNotificationFragment.ValuesStepListener, es la encargada de gestionar las diferentes variantes de esta funcionalidad.
 */
public class ClienteConAvisosSMSActivity extends ConfiguracionNotificacionesBaseActivity implements
        ClienteConAvisosSMSInicialFragment.ClienteAvisosSMSListener,
        NotificationSettingsListener,NotificationFinalFragment.FinalFragmentListener,ValuesNotificationFragment.ValuesStepListener {

    /** Fragments de la aplicacion**/
    /** constante con el nombre del fragmento inicial del flujo **/
    private final String stepInitial="CLIENTECONAVISOSSMS_INICIAL";
    /** constante con el nombre del fragmento inicial con info de ingresos **/
    private final String stepIncome="CLIENTECONAVISOSSMS_PASO_NOTIFICACION_INGRESOS";
    /** constante con el nombre del fragmento inicial con info de descubiertos **/
    private final String stepOverdraft="CLIENTECONAVISOSSMS_PASO_NOTIFICACION_DESCUBIERTOS";
    /** constante con el nombre del fragmento inicial con info de recibos **/
    private final String stepReceipts="CLIENTECONAVISOSSMS_PASO_NOTIFICACION_RECIBOS";
    /** constante con el nombre del fragmento inicial con info de tarjetas **/
    private final String stepCards="CLIENTECONAVISOSSMS_PASO_NOTIFICACION_TARJETAS";
    /** constante con el nombre del fragmento inicial con info de valores **/
    private final String stepValues="CLIENTECONAVISOSSMS_PASO_NOTIFICACION_VALORES";
    /** constante con el nombre del fragmento final del flujo **/
    private final String stepFinal="CLIENTECONAVISOSSMS_FINAL";
    /** constante con el nombre del fragmento inicial con info de errors **/
    private final String stepError ="CLIENTECONAVISOSSMS_ERROR";

    /** se definen constantes con los indicadores de los pasos de ingresos, descubiertos, recibos, tarjetas, valores y reintento**/
    private final int incomeIndex=2,overdraftIndex=3,receiptsIndex=4,cardsIndex=5,valuesIndex=6, retryIndex=7;
    /** indica si el cliente tiene productos **/
    private boolean hasAccounts =true;
    /** metodo que retorna la siguiente posición del paso**/
    @Override
    protected int getNextStep() { return 99; }
    /**
     * Step map: 0 closes, 1 is the start screen, 2 to 6 are the sections, 99 is the final screen,
     * and 666 or 7 show the error screen. This method walks forward through the sections: 1 → 2 →
     * … → 6 → 99. From the error screen it returns to 1. Any other step gives 0, which closes the
     * activity.
     */
    @Override
    protected int getPreviousStep(){
    	if (getStep() == 1)
            return incomeIndex;
        else if (getStep() == incomeIndex)
            return overdraftIndex;
        else if (getStep() == overdraftIndex)
            return receiptsIndex;
        else if (getStep() == receiptsIndex)
            return cardsIndex;
        else if (getStep() == cardsIndex)
            return valuesIndex;
        else if (getStep() == valuesIndex)
            return 99;
        else if (getStep() == 666)
            return 1;
        else if (getStep() == retryIndex)
            return 1;
        // Steps 99 and 0 also map here, so a further move from the final screen closes the
        // activity.
        return 0;
    }

    @Override
    /** metodo que regresa al paso previo **/
    protected int getBackStep() {
        // Reverse walk through the sections. Step 1, 99, 666, 7 and any unknown step all give 0,
        // which refreshStep handles by closing.
        if (getStep() == 1)
            return 0;
        else if (getStep() == incomeIndex)
            return 1;
        else if (getStep() == overdraftIndex)
            return incomeIndex;
        else if (getStep() == receiptsIndex)
            return overdraftIndex;
        else if (getStep() == cardsIndex)
            return receiptsIndex;
        else if (getStep() == valuesIndex)
            return cardsIndex;
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Main method used from the Fragments to hide the toolbar buttons.
     */
    @Override
    public void hideActionBarItems() {
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    @Override
    /**
     * metodo sobrescrito que retorna el estado activo de ingresos
     */
    public boolean isIncomeEnabled() {
        // Before the config is loaded, every getter in this group reports false and every setter
        // does nothing.
        if (getCustomer() != null) {
            return getCustomer().getIncomeAlert();
        }
        return false;
    }

    @Override
    /**
     * metodo sobrescrito que setea el estado activo de ingresos
     */
    public void setIncomeEnabled(boolean enabled) {
        if (getCustomer() != null) getCustomer().setIncomeAlert(enabled);
    }

    @Override
    /**
     * metodo sobrescrito que retorna el estado activo de tarjetas
     */
    public boolean isCardEnabled() {
        if (getCustomer() != null) {
            return getCustomer().getCardOperationsAlert();
        }
        return false;
    }

    @Override
    /**
     * metodo sobrescrito que setea el estado activo de tarjetas
     */
    public void setCardEnabled(boolean enabled) {
        if (getCustomer() != null) getCustomer().setCardOperationsAlert(enabled);
    }

    @Override
    /**
     * metodo sobrescrito que retorna el estado activo de valores
     */
    public boolean isValuesEnabled() {
        if (getCustomer() != null) {
            return getCustomer().getSecuritiesAlert();
        }
        return false;
    }

    @Override
    /**
     * metodo sobrescrito que setea el estado activo de valores
     */
    public void setValuesEnabled(boolean enabled) {
        if (getCustomer() != null) getCustomer().setSecuritiesAlert(enabled);
    }

    @Override
    /**
     * metodo sobrescrito que retorna el estado activo de descubierto
     */
    public boolean isOverdraftEnabled() {
        if (getCustomer() != null) {
            return getCustomer().getOverdraftAlert();
        }
        return false;
    }

    @Override
    /**
     * metodo sobrescrito que setea el estado activo de descubierto
     */
    public void setOverdraftEnabled(boolean enabled) {
        if (getCustomer() != null) getCustomer().setOverdraftAlert(enabled);
    }

    @Override
    /**
     * metodo sobrescrito que retorna el estado activo de recibos
     */
    public boolean isReceiptsEnabled() {
        if (getCustomer() != null) {
            return getCustomer().getReturnedReceiptsAlert();
        }
        return false;
    }

    @Override
    /**
     * metodo sobrescrito que setea el estado activo de recibos
     */
    public void setReceiptsEnabled(boolean enabled) {
        if (getCustomer() != null) getCustomer().setReturnedReceiptsAlert(enabled);
    }

    @Override
    /**
     * metodo sobrescrito que establece el importe mínimo de la tarjeta.
     */
    public void setCardLimit(final int limit) {
    	// Stores the amount rather than the index, e.g. index 3 with min 10 and step 5 stores
    	// "25".
    	if (getCustomer() != null) getCustomer().setCardOperationsAmount(formatLimit(limit));
    }

    /**
     * Callback para el request de contrato de alerta y procesa el success y el error del request.
     */
    @Override
    /**
     * metodo sobrescrito para resgistrar la acción del usuario en la configuración de alertas.
     */
    public void onActivate() {
        // On failure the wizard shows the error step (666). On success it stores the returned
        // contract and moves on.
        final RequestListener listener = new RequestListener() {
            @Override
            public void send(String result, String message, Hashtable params, final ModelAction.ScreenAction action) {
                showStepError();
            }
            @Override
            public void onResponse(Object objectResponse) {
                ContractAlerts response = (ContractAlerts)objectResponse;
                saveAndAdvance(response);
            }
        };

        //Se obtiene el contrato.
        onLoadingStarted();
        // Unlike the getters above, this dereferences getCustomer() without a check, so the config
        // must already be loaded.
        new ContractAlertsRequest(getCustomer(), 1, getCustomer().getAlerts(), false, listener)
                .onStart();

    }

    /**
     * Utility to set the new fetched Contract in AlertSettings, and advances to the next Step
     *
     * @param contract A Contract instance retrieved in the ContractAlertsRequest.
     */
    private void saveAndAdvance(final ContractAlerts contract) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Establece el contrato nuevo
                getCustomer().setContract(contract);

                // showNextStep goes to getNextStep, which is always 99, so activation jumps
                // straight to the final screen.
                onReload();

                // Siguiente paso.
                showNextStep();
            }
        });
    }

    private void showStepError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onReload();
                // Step 666 shows the error fragment; going forward from there returns to step 1.
                setStep(666);
                refreshStep();
            }
        });
    }

    @Override
    /**
     * Callback para el request de contrato de alerta y procesa el success y el error del request.
     */
    public void onContinue() {
        // This sends the same request as onActivate. On success it follows getPreviousStep, which
        // moves forward one section, and from step 6 reaches the final screen.
        final RequestListener listener = new RequestListener() {
            @Override
            public void send(String result, String message, Hashtable params, final ModelAction.ScreenAction action) {
                showReviewError();
            }
            @Override
            public void onResponse(Object objectResponse) {
                ContractAlerts response = (ContractAlerts)objectResponse;
                saveAndReview(response);
            }
        };
        //Se obtiene el contrato.
        onLoadingStarted();
        new ContractAlertsRequest(getCustomer(), 1, getCustomer().getAlerts(), false, listener)
                .onStart();
    }
    /**
     *  Utility to set the new fetched Contract in AlertSettings and goes to the previous Step.
     * @param contract A Contract instance retrieved in the ContractAlertsRequest.
     */
    private void saveAndReview(final ContractAlerts contract) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Registra nuevo contrato.
                getCustomer().setContract(contract);

                onReload();

                showPreviousStep();
            }
        });
    }
    private void showReviewError() {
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
     * Inicio del fragmento
     **/
    @Override
    /**
     * metodo sobrescrito para crear/mostrar los fragmentos según el identificarlo enviado por parámetro
     */
    protected Fragment createFragment(String fragmentIdentity) {
        Fragment fragment;
        // Case labels must be compile-time constants. They work only because these fields are
        // final and initialised with string literals.
        switch (fragmentIdentity){
            case stepInitial:
                fragment = new ClienteConAvisosSMSInicialFragment();
                break;
            case stepIncome:
            	fragment = new IncomeNotificationFragment();
                break;
            case stepOverdraft:
            	fragment = new OverdraftNotificationFragment();
                break;
            case stepReceipts:
            	fragment = new ReceiptNotificationFragment();
                break;
            case stepCards:
            	fragment = new CardNotificationFragment();
                break;
            case stepValues:
                // The account flag is captured when the fragment is created. Later changes made in
                // onResume do not reach a fragment that already exists.
                fragment = ValuesNotificationFragment.newInstance(hasAccounts);
            	
                break;
            case stepFinal:
                fragment = new NotificationFinalFragment();
                break;
            case stepError:
                fragment = new ReferralErrorFragment();
                break;
            default: //Se establece el fragmento inicial
                // An unknown identifier falls back to the start screen.
                fragment = new ClienteConAvisosSMSInicialFragment();
        }
        return fragment;
    }

    @Override
    /**
     * metodo sobrescrito para resumir activity.
     * se usa tambien para comprobar si el cliente tiene o no productos
     */
    protected void onResume() {
        super.onResume();
        // True only if the product list exists and is not empty. Until the first onResume the
        // field keeps its initial value of true.
        hasAccounts = (SessionCache.getInstance().getProducts()!=null)&&
                (SessionCache.getInstance().getProducts().size()>0) ;

    }

    @Override
    /**
     * Method that allows the refresh the steps that appear at the activity.
     * The fragments inside the app must interact with this method to request a refresh when needed.
     */
    protected void refreshStep() {
        // The int case labels below depend on the index fields staying final with constant
        // initialisers. Steps not listed do nothing.
        switch (getStep()) {
            case 0:
                // Step 0 ends the wizard through the superclass back handling.
                super.onBackPressed();
                break;
            case 1:
                showFragment(stepInitial);
                setTitle(getString(R.string.title_avisos_personalizados));
                AnalyticsHelper.logEventWithParam("ScrAvisosSMSMigracion","rama","MIGRACIONSMS");
                break;
            case incomeIndex:
                showFragment(stepIncome);
                setTitle(getString(R.string.title_configuracion_ingresos));
                AnalyticsHelper.logEventWithParam("ScrAvisosPasoIngresos","rama","MIGRACIONSMS");
                break;
            case overdraftIndex:
                showFragment(stepOverdraft);
                setTitle(getString(R.string.title_configuracion_descubiertos));
                AnalyticsHelper.logEventWithParam("ScrAvisosPasoDescubierto","rama","MIGRACIONSMS");
                break;
            case receiptsIndex:
                showFragment(stepReceipts);
                setTitle(getString(R.string.title_configuracion_recibos));
                AnalyticsHelper.logEventWithParam("ScrAvisosPasoRecibos","rama","MIGRACIONSMS");
                break;
            case cardsIndex:
                showFragment(stepCards);
                setTitle(getString(R.string.title_configuracion_tarjetas));
                AnalyticsHelper.logEventWithParam("ScrAvisosPasoTarjetas","rama","MIGRACIONSMS");
                break;
            case valuesIndex:
                showFragment(stepValues);
                setTitle(getString(R.string.title_configuracion_valores));
                Map<String, String> params = new HashMap<>();
                params.put("rama","MIGRACIONSMS");
                params.put("tiene_valores",hasAccounts?"TRUE":"FALSE");
                AnalyticsHelper.logEventWithParams("ScrAvisosPasoValores",params);
                break;
            case 99:
                showFragment(stepFinal);
                // The final screen hides the toolbar items and clears the title.
                hideActionBarItems();
                setTitle("");
                AnalyticsHelper.logEventWithParam("ScrAvisosAsistenteFin","rama","MIGRACIONSMS");
                break;
            case 666:
            // The error screen sets no title and logs no analytics event.
            case retryIndex:
                showFragment(stepError);
                break;
        }
    }

    /**
     * Empty on purpose relative to the base class: this activity saves neither the step nor the
     * premium flag.
     */
    @Override
    protected void saveStepState(Bundle bundle) {}

    /**
     * Nothing is restored, so the base class's step and theme restoration never runs here.
     */
    @Override
    protected void restoreStepState(Bundle bundle) {}

}
