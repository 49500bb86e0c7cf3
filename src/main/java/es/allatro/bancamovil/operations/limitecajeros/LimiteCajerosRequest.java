/*
 * Sends the "LimiteEnCajeros" command with the session token, the card number and the three new
 * daily limits. On either response path it clears the session cache and passes the "PANTALLA"
 * table to the callback: navigate passes it directly to onResponse, and onResult passes a copy to
 * onFavorite.
 */
package es.allatro.bancamovil.operations.limitecajeros;

import activa.model.ModelAction;

import app.controller.SessionController;
import app.persistence.HashtableCopier;
import app.session.SessionCache;

import callbacks.ResultCallback;

import es.allatro.bancamovil.vo.CardLimitFavorite;

import java.util.Hashtable;

public class LimiteCajerosRequest extends ModelAction {

    private CardLimitFavorite limites;
    private ResultCallback callback;

    public LimiteCajerosRequest(CardLimitFavorite limites, ResultCallback callback) {
        this.limites = limites;
        this.callback = callback;
        setCommandName("LimiteEnCajeros");
    }

    @Override
    public void onStart() {
        // Parameters are added between prepareCommand and startCommand.
        prepareCommand();
        putParam("PIN", SessionController.getInstance().getToken());
        putParam("TARJETA", limites.getCard().getNumeroTarjeta());
        putParam("LIMITE_DIA_CAJERO", limites.getLimit());
        putParam("LIMITE_DIA_INTERNET", limites.getLimitInternet());
        putParam("LIMITE_DIA_COMPRAS", limites.getLimitPurchases());
        startCommand();
    }

    @Override
    protected void navigate(Hashtable<String, Object> inputMessage, ScreenAction action) {
        // The cache is cleared before the callback runs, so the callback sees no cached session
        // data.
        SessionCache.getInstance().clearAll();
        Hashtable<String, Object> pantalla = (Hashtable<String, Object>) inputMessage.get("PANTALLA");
        callback.onResponse(pantalla, action);
    }

    @Override
    protected void onResult(Hashtable inputMessage) {
        SessionCache.getInstance().clearAll();
        Hashtable<String, Object> pantalla = (Hashtable<String, Object>) inputMessage.get("PANTALLA");
        callback.onFavorite(HashtableCopier.copy(pantalla), null);
    }
}
