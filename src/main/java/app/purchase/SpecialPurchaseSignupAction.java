/*
 * Sends the ComprasEspecialesAlta command with amount, origin, total interest, months and
 * statement type, and passes the reply's popup title, popup text and PANTALLA screen to a
 * Requester. A navigation reply is logged to analytics as KO and passes the screen as received
 * along with its screen action. A result is logged as OK and passes a copy of the screen made by
 * HashtableCopier.
 */
package app.purchase;

import activa.model.ModelAction;

import app.callback.Requester;
import app.persistence.HashtableCopier;

import es.allatro.bancamovil.AnalyticsHelper;

import java.util.Hashtable;

/**
 * Envía al servidor el alta de la operación de compras especiales
 */
public class SpecialPurchaseSignupAction extends ModelAction {

    private String amount;
    private String totalInterest;
    private boolean fromPush;
    private int months;
    private String statementType;
    private Requester popupHandler;

    public SpecialPurchaseSignupAction(String amount, boolean fromPush, String totalInterest, int months, String statementType, Requester handler) {

        popupHandler = handler;
        setCommandName("ComprasEspecialesAlta");
        this.amount = amount;
        this.fromPush = fromPush;
        this.totalInterest = totalInterest;
        this.months = months;
        this.statementType = statementType;
    }

    @Override
    public void onStart() {

        prepareCommand();
        putParam("IMPORTE", amount);
        // fromPush true sends PUSH as ORIGEN and false sends APP.
        if (this.fromPush) {
            putParam("ORIGEN", "PUSH");
        } else {
            putParam("ORIGEN", "APP");
        }

        putParam("TOTAL_INTERESES", totalInterest);
        // Months go out as a string, e.g. 12 becomes "12", whereas the list action passes the int
        // itself.
        putParam("NUM_MESES", months + "");
        putParam("TIPO_EXTRACTO", statementType);

        startCommand();
    }

    @Override
    protected void navigate(Hashtable<String, Object> response, ScreenAction action) {
        trackOperation(false);
        // A missing key gives null, which is passed to the requester unchanged.
        Hashtable screen = (Hashtable) response.get("PANTALLA");
        String popupTitle = (String) response.get("POPUP_TITULO");
        String popupBody = (String) response.get("POPUP_TEXTO");
        popupHandler.send(popupTitle, popupBody, screen, action);
    }

    @Override
    protected void onResult(Hashtable result) {
        trackOperation(true);
        Hashtable screen = (Hashtable) result.get("PANTALLA");
        String popupTitle = (String) result.get("POPUP_TITULO");
        String popupBody = (String) result.get("POPUP_TEXTO");
        popupHandler.send(popupTitle, popupBody, HashtableCopier.copy(screen));
    }

    /**
     * Each call logs the same event name, and only the resultado_operacion parameter tells success
     * from failure.
     */
    private void trackOperation(boolean success) {
        Hashtable params = new Hashtable();
        params.put("resultado_operacion", success ? "OK" : "KO");
        AnalyticsHelper.logEventWithParams("Compras_Especiales_Alta_Operacion", params);
    }

}
