/*
 * Model action that sends the "PeticionPinTarjeta" command for one card and passes the server's
 * reply to a ResultCallback. onStart fills the command parameters from the CardPayment and the
 * session, then starts the command. Both reply paths clear the session cache and pass on the
 * "PANTALLA" table.
 */
package es.allatro.bancamovil.operations.solicitudpintarjeta;

import activa.model.ModelAction;

import app.controller.SessionController;
import app.persistence.HashtableCopier;
import app.session.SessionCache;

import callbacks.ResultCallback;

import es.allatro.bancamovil.vo.CardPayment;

import java.util.Hashtable;

public class SolicitudPinRequest extends ModelAction {

    private CardPayment pinData;
    private ResultCallback callback;

    public SolicitudPinRequest(CardPayment pinData, ResultCallback callback) {
        this.pinData = pinData;
        this.callback = callback;
        setCommandName("PeticionPinTarjeta");
    }

    @Override
    public void onStart() {
        prepareCommand();
        // The PIN parameter carries the session token from SessionController, not a value typed by
        // the user.
        putParam("PIN", SessionController.getInstance().getToken());
        putParam("TARJETA", pinData.getCard().getNumeroTarjeta());
        // The CVV is sent as entered in the form; an empty value is stopped earlier by the
        // fragment's isValid.
        putParam("CVV2", pinData.getCvv());

        startCommand();
    }

    @Override
    protected void navigate(Hashtable<String, Object> result, ScreenAction action) {
        SessionCache.getInstance().clearAll(); //Limpiamos los datos en caché
        Hashtable mainData = (Hashtable)result.get("PANTALLA");
        callback.onResponse(mainData, action);
    }

    @Override
    protected void onResult(Hashtable result) {
        SessionCache.getInstance().clearAll(); //Limpiamos los datos en caché
        Hashtable mainData = (Hashtable)result.get("PANTALLA");
        // This path gives the callback a copy made by HashtableCopier, with no screen action,
        // while navigate passes the table itself together with its action.
        callback.onFavorite(HashtableCopier.copy(mainData), null);
    }
}
