package es.allatro.bancamovil.wizzards.configuracionnotificaciones;

import android.net.Uri;
import android.os.Bundle;

import alerts2.AlertSettings;

import alerts.ConsultaEstadoAlertsRequest;

import app.callback.RequestListener;

import com.elroro.screen.activity.WizzardBaseActivity;
import com.elroro.vo.CuentaVO;

import deeplink.DeepLinkHandler;

import app.ui2.OperationDetailDialog;
import es.caixagalicia.activamovil.R;
import es.allatro.activamovil.view.screen.util.SessionUtils;
import es.allatro.bancamovil.AnalyticsHelper;

import java.util.Hashtable;
import java.util.Vector;

import app.log.DebugLog;

import activa.model.ModelAction;

import app.navigation.ExitAction;
import app.navigation.HomeAction;

import app.notification.config.CardNotificationFragment;
import app.notification.config.NotificationFinalFragment;

import app.model2.ReceiptModel;

import app.session.SessionCache;

/**
 * Abstract base for the alert-settings wizard. The settings live in SessionCache as the config
 * (getCustomer()), so every step reads and writes the same shared object. That config is cleared
 * when the wizard finishes or returns home.
 */
public abstract class ConfiguracionNotificacionesBaseActivity extends WizzardBaseActivity
        implements NotificationFinalFragment.FinalFragmentListener,
        CardNotificationFragment.CardSettingsListener {

    /**
     * booleano que indica si el cliente es premium ó no.
     */
	private boolean premium=false;

    protected int stepValue;
    protected int maxValue;
    protected int minValue;

	@Override
    protected void onStart() {
        super.onStart();
        // With no cached config, download it first; prepare() then runs from the response.
        // Otherwise prepare() runs now, because it needs a non-null config.
        if(SessionCache.getInstance().getConfig()==null){
        	loadAlertSettings();
        }else{
        	prepare();
        }
    }
    @Override
    /**
     * metodo sobrescrito que guarda el estado del paso.
     * @param bundle objeto del tipo Bundle
     */
    protected void saveStepState(Bundle bundle) {
        // The keys must match the ones read in restoreStepState.
        bundle.putInt("ACTUAL_STEP", getStep());
        bundle.putBoolean("ES_PREMIUM",isPremium());
    }
    @Override
    /**
     * metodo sobrescrito que restaura el estado del paso.
     * @param bundle objeto del tipo Bundle
     */
    protected void restoreStepState(Bundle bundle) {
        // With no saved step, this falls back to step 0.
        setStep(bundle.getInt("ACTUAL_STEP", 0));
        applyTheme(bundle.getBoolean("ES_PREMIUM"));
    }
    @Override
    /**
     * metodo sobrescrito que limpia la configuración de la sesión al finalizar el Wizard.
     */
    protected void onWizardFinished() {
        SessionCache.getInstance().clearConfig();
    }
    /**
     * metodo sobrescrito que abandona el Wizard según la acción de pantalla recibida,
     * limpiando la configuración de la sesión antes de volver al inicio.
     */
    @Override
    public void handleSessionEnd() {
        try {
            // A null action is treated as the base action, which takes the default branch below.
            if (screenAction == null) screenAction = ModelAction.ScreenAction.BASE_SCREEN_ACTION;

            switch (screenAction) {
                // The exit path leaves the session config in place; only the default branch clears
                // it.
                case EXIT_ACTION:
                    AnalyticsHelper
                            .logEvent("Sesion_Expirada");
                    new ExitAction(this).launch();
                    break;
                default:
                    SessionCache.getInstance().clearConfig();
                    new HomeAction(this, true, 0).launch();
                    break;
            }

        } catch (NullPointerException npe) {
            DebugLog.warnWithTrace(getLogTag(), "NPE on exitActivity()", npe);
            new ExitAction(this).launch();
        }
    }
    /**
     * Main function for getting (int) the current value of the Wizard steps.
     * @param value Entero que indica se paso actual, modificado por el usuario.
     * @return cadena con el valor del límite.
     */
    @Override
    public String formatLimit(final int value) {
    	// Turns a slider index into an amount: min + index * step. With min 10 and step 5, index 3
    	// gives "25".
    	return String.valueOf(minValue + (value*stepValue));
    }
    /**
     * Main function to get the limit index.
     * @param cardValue valor de la tarjeta.
     * @return entero con el índice del límite.
     */
    @Override
    public int indexOfLimit(String cardValue) {
    	int result =0;
    	if(cardValue!=null){
    		// Inverse of formatLimit, with truncating integer division: "27" with min 10 and step
    		// 5 gives 3. A non-numeric value throws NumberFormatException, and a step of 0 throws
    		// ArithmeticException.
    		result = (Integer.valueOf(cardValue).intValue()-minValue)/stepValue;
    	}
        // Amounts below the minimum map to index 0, as does a null value.
        return result >= 0 ? result : 0;
    }
    /**
     * metodo que se acciona al dar click en el botón de detalles.
     */
    @Override
    public void onDetailsClicked() {
        // Build the model and show the dialog.
        ReceiptModel model = buildDetailData();
        OperationDetailDialog dialog = new OperationDetailDialog(this, model);
        dialog.setHeading(getString(R.string.title_detalle_avisos));
        dialog.show();
    }

    /**
     * metodo que ejecuta acción del botón a configuración
     */
    @Override
    public void onSettingsClicked() {
        // The deep link is dispatched first, and then the wizard is left according to the current
        // screenAction.
        Uri uri = Uri.parse("examplebank://avisos/configuracion");
        DeepLinkHandler.getInstance().handle(uri);
        handleSessionEnd();
    }
    /**
     * metodo que arma el registro con el recibo.
     * @return objeto con el recibo.
     */
    protected ReceiptModel buildDetailData() {
        // Rows appear in the dialog in the order they are added: cost and account, then one block
        // per alert type.
        ReceiptModel model = new ReceiptModel();

        model.addLabelRow(getResources().getString(R.string.migracion_avisos_coste_operacion_may));
        String costePaquete ="";
        // Premium customers see the free label; others see the billing fee followed by "€/Mes".
        if (isPremium())
        	costePaquete = getString(R.string.migracion_avisos_gratuito);
        else
        	costePaquete = getCustomer().getBilling().getNetCommission()+" €/Mes";
        model.addRowWithValue(getString(R.string.migracion_avisos_coste_operacion), costePaquete, R.drawable.ic_importe_off);

         CuentaVO cuenta = getCustomer().getAccount();
        // With no account assigned, the charge-account row is still shown, with an empty value.
        if (cuenta!=null)
         model.addRowWithValue(getString(R.string.messages_TransferenciasCuentaDeCargo), getCustomer().getAccount().getAlias(), R.drawable.icon_detail_info_cuenta_origen);
        else
         model.addRowWithValue(getString(R.string.messages_TransferenciasCuentaDeCargo), "", R.drawable.icon_detail_info_cuenta_origen);



        model.addLabelRow(getResources().getString(R.string.title_configuracion_ingresos));
        String activoAvisos = (getCustomer().getIncomeAlert())?
        		getString(R.string.messages_si):
        		getString(R.string.messages_no);
        	model.addRowWithValue(getString(R.string.cliente_con_avisos_sms_recibir_notificacion), activoAvisos, R.drawable.icon_detail_info_cuenta_origen);

         model.addLabelRow(getResources().getString(R.string.title_configuracion_descubiertos));
        activoAvisos = (getCustomer().getOverdraftAlert())?
        		getString(R.string.messages_si):
        		getString(R.string.messages_no);
        model.addRowWithValue(getString(R.string.cliente_con_avisos_sms_recibir_notificacion), activoAvisos, R.drawable.icon_detail_info_cuenta_origen);

        model.addLabelRow(getResources().getString(R.string.title_configuracion_recibos));
        activoAvisos = (getCustomer().getReturnedReceiptsAlert())?
        		getString(R.string.messages_si):
        		getString(R.string.messages_no);
        model.addRowWithValue(getString(R.string.cliente_con_avisos_sms_recibir_notificacion), activoAvisos, R.drawable.icon_detail_info_cuenta_origen);


        model.addLabelRow(getResources().getString(R.string.title_configuracion_tarjetas));
        activoAvisos = (getCustomer().getCardOperationsAlert())?
        		getString(R.string.messages_si):
        		getString(R.string.messages_no);
        model.addRowWithValue(getString(R.string.cliente_con_avisos_sms_recibir_notificacion), activoAvisos, R.drawable.icon_detail_info_cuenta_origen);
        // The minimum card amount is shown only while the card alert is active; otherwise the
        // value is empty.
        String importe = (getCustomer().getCardOperationsAlert())?getCustomer().getCardOperationsAmount()+"€":"";
        model.addRowWithValue(getString(R.string.message_gasto_minimo_tarjetas), importe, R.drawable.icon_detail_info_cuenta_origen);


        model.addLabelRow(getResources().getString(R.string.title_configuracion_valores));
        activoAvisos = (getCustomer().getSecuritiesAlert())?
        		getString(R.string.messages_si):
        		getString(R.string.messages_no);
        model.addRowWithValue(getString(R.string.cliente_con_avisos_sms_recibir_notificacion), activoAvisos, R.drawable.icon_detail_info_cuenta_origen);

        return model;
    }
    /**
     * metodo que indica si el cliente es Premium.
     * @return un booleano en caso de ser o no cliente premium
     */
	public boolean isPremium() {
		return premium;
	}
	/**
     * metodo que establece si el cliente es Premium.
     * @param premium boleano para identificar si el cliente es Premium o no
     */
	public void applyTheme(final boolean premium) {
        this.premium = premium;
    }
	/**
     * metodo que obtiene el cliente.
     * @return AlertSettings con el cliente
     */
	public AlertSettings getCustomer(){
	        // Returns null until the alert settings have been loaded into SessionCache.
	        return SessionCache.getInstance().getConfig();
	    }
	/**
     * means to trigger the download of alert settings
     */
    private void loadAlertSettings() {
        final RequestListener listener = new RequestListener() {
            @Override
            public void send(String result, String message, Hashtable params, final ModelAction.ScreenAction action) {
                // On this callback the UI thread first calls onReload and then decides whether to
                // leave the wizard.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onReload();
                        checkLoadResult(action);
                    }
                });
            }
            @Override
            public void onResponse(Object objectResponse) {
                AlertSettings settings = (AlertSettings) objectResponse;
                storeAlertSettings(settings);
            }
        };

        // Loading starts before the request; both listener callbacks call onReload afterwards.
        onLoadingStarted();
        new ConsultaEstadoAlertsRequest(listener).onStart();
    }
    /**
     * Callback executed when loading the alerts data fails.
     *
     * @param action A ScreenAction value indicating the behaviour expected when leaving.
     */
    private void checkLoadResult(ModelAction.ScreenAction action) {
        // Leave the Wizard when the received action requires it.
        if (SessionUtils.shouldContinueOnAction(this, action)) {
            handleSessionEnd();
        }
    }
    private void storeAlertSettings(final AlertSettings settings) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Store the published settings in the SessionCache
                SessionCache.getInstance().setConfig(settings);

                // setConfig must come first, because prepare() reads the config back from
                // SessionCache.
                prepare();

                onReload();
            }
        });

    }
    private void prepare() {
        // If we don't have an account already selected,
        // find out the first visible one and store it in the config obj.
        if (SessionCache.getInstance().getConfig().getAccount() == null) {
            // The chosen account may still be null if no listed account qualifies.
            SessionCache.getInstance().getConfig().setAccount(pickContact());
        }
        loadLimits();
    }
     /**
     * Utility function to pick the first visible account that allows managing alerts.
     *
     * @return A CuentaVO instance if found, or null otherwise.
     */
    private CuentaVO pickContact() {
        final Vector accountList = SessionCache.getInstance().getAccounts();
        CuentaVO element = null;
        if (accountList != null) {
            // The first match in list order wins. Every element is cast to CuentaVO, so any other
            // type throws ClassCastException.
            for (final Object object : accountList) {
                element = (CuentaVO) object;
                // An account qualifies only if it is visible and allows the
                // "AlertasGestionContrato" operation.
                if (element.getVisible() && element.canMakeOperation("AlertasGestionContrato")) {
                    return element;
                }
            }
        }
        return null;
    }

    protected void loadLimits(){
    	// parseInt throws NumberFormatException if any of these values is null or not numeric.
    	stepValue = Integer.parseInt(getCustomer().getAmounts().getStepAmount());
    	maxValue = Integer.parseInt(getCustomer().getAmounts().getMaxAmount());
    	minValue = Integer.parseInt(getCustomer().getAmounts().getMinAmount());
    }
	@Override
	public int getLimitCount() {
		// The highest index, from min to max in steps: min 10, max 100 and step 10 give 9.
		return (maxValue - minValue) / stepValue;
	}
	@Override
	public String getUnit() {
		return  getCustomer().getCurrencySymbol();
	}
	@Override
	public String getSelectedLimit() {
		// This is the raw stored amount string, as written by setCardLimit through formatLimit.
		return getCustomer().getCardOperationsAmount();
	}
}
