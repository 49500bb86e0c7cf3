/*
 * Builds and sends the "PagoMoviles" command for a cash-to-phone payment described by a
 * FavoriteAccountHolder, then relays the response to a Requester. onStart prepares the command,
 * adds risk-assessment event fields when available, the session token and the transfer fields, and
 * then starts it. navigate and onResult receive the outcome and clear the session cache, except in
 * one navigate case, before calling back.
 */
package es.allatro.bancamovil.operations.halcash;

import activa.model.ModelAction;

import risk.RiskAssessment;

import app.callback.Requester;
import app.controller.SessionController;
import app.session.SessionCache;
import coreutils.CoreUtils;

import es.allatro.bancamovil.vo.FavoriteAccountHolder;

import java.util.Hashtable;

public class HalCashOperation extends ModelAction {
    private FavoriteAccountHolder transferData;
    private Requester resultCallback;

    public HalCashOperation(FavoriteAccountHolder transferData, Requester requester) {
        this.transferData = transferData;
        this.resultCallback = requester;

        setCommandName("PagoMoviles");
    }

    @Override
    public void onStart() {
        // Prepare command data
        super.prepareCommand();
        // Risk is assessed from the command name, amount, phone and the fixed currency "EUR". When
        // no assessment comes back, the two event parameters are left out.
        RiskAssessment riskAssessment = CoreUtils.INSTANCE.getTalratia().calculateTransactionOperationRisk(commandName, transferData.getAmount(), transferData.getPhone(), "EUR");
        if (riskAssessment != null) {
            putParam("TALRATIA_PINPOINT_EVENT_SEND", riskAssessment.getEventSend());
            putParam("TALRATIA_PINPOINT_EVENT_ID", riskAssessment.getEventId());
        }

        putParam("PIN", SessionController.getInstance().getToken());
        // Requires the transfer data to carry an origin account.
        putParam("CUENTAORIGEN", transferData.getOriginAccount().getNumeroCuenta());
        putParam("TLFDESTINO", transferData.getPhone());
        // String concatenation converts the value to text, so a null amount is sent as "null"; the
        // same applies to expiry and PIN below.
        putParam("IMPORTE", "" + transferData.getAmount());
        putParam("CONCEPTO", transferData.getConcept());
        putParam("FECHACADUCIDAD", "" + transferData.getExpiry());
        putParam("PINHALCASH", "" + transferData.getPin());
        if (transferData.isConfirmation()) {
            putParam("CONFIRMAR", "SI");
        } else {
            putParam("CONFIRMAR", "NO");
        }
        putParam("TLFCONFIRMACION", transferData.getConfirmationPhone());

        // Start command
        super.startCommand();
    }

    @Override
    protected void navigate(Hashtable<String, Object> hashtable, ScreenAction screenAction) {
        String resultado = (String) hashtable.get("RESULTADO");
        // The session cache is cleared for any result except a missing one or
        // KO_DATOS_ENTRADA_INCORRECTOS, which keeps cached data.
        if (resultado != null && !resultado.equals("KO_DATOS_ENTRADA_INCORRECTOS")) {
            SessionCache.getInstance().clearAll();
        }
        Hashtable<String, Object> screen = (Hashtable<String, Object>) hashtable.get("PANTALLA");
        String title = (String) hashtable.get("POPUP_TITULO");
        String textoRetorno = (String) hashtable.get("POPUP_TEXTO");
        // Forwards the popup title and text, the returned screen table and the screen action to
        // the caller.
        this.resultCallback.send(title, textoRetorno, screen, screenAction);
    }

    @Override
    protected void onResult(Hashtable<String, Object> data) {
        // A successful result always clears the session cache before the raw data is forwarded
        // with empty title and text.
        SessionCache.getInstance().clearAll();
        this.resultCallback.send("", "", data);   // Retornar al callback el resultado.
    }
}
