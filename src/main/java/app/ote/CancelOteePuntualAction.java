/*
 * Sends the cancel command for a one-off transfer order, identified by search date, sequence id
 * and reference, and hands the reply's PANTALLA table to the ResultCallback.
 */
package app.ote;

import java.util.Hashtable;

import activa.model.ModelAction;
import app.session.SessionCache;
import callbacks.ResultCallback;

public class CancelOteePuntualAction extends ModelAction {
    private String searchDate = "";
    private String sequenceId = "";
    private String reference = "";
    private ResultCallback resultHandler;

    public CancelOteePuntualAction(String searchDate, String sequenceId, String reference, ResultCallback handler) {
        this.searchDate = searchDate;
        this.sequenceId = sequenceId;
        this.reference = reference;

        // The command name is fixed here, so every instance sends the same command and only the
        // three parameters vary.
        setCommandName("BajaOTEEPuntual");
        this.resultHandler = handler;
    }

    @Override
    public void onStart() {
        this.prepareCommand();
        putParam("FECHA_BUSQUEDA", this.searchDate);
        putParam("SECUENCIA_ID", this.sequenceId);
        putParam("REFERENCIA", this.reference);
        this.startCommand();

    }

    /**
     * navigate answers through onResponse with the screen action, while onResult uses onFavorite
     * with null; both clear the session cache first so cached order lists are not shown after a
     * cancellation.
     */
    @Override
    protected void navigate(Hashtable<String, Object> pResult, ModelAction.ScreenAction screenAction) {
        //Borra toda la caché
        SessionCache.getInstance().clearAll();

        //Envía un callback.
        resultHandler.onResponse((Hashtable) pResult.get("PANTALLA"), screenAction);
    }

    @Override
    protected void onResult(Hashtable pResult) {
        //Borra toda la caché
        SessionCache.getInstance().clearAll();

        //Envía un callback.
        resultHandler.onFavorite((Hashtable) pResult.get("PANTALLA"), null);
    }
}
