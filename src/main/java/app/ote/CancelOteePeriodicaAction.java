/*
 * Sends the cancel command for a periodic transfer order, identified by search date and sequence
 * id, and passes the reply's PANTALLA table to the ResultCallback.
 */
package app.ote;

import java.util.Hashtable;

import activa.model.ModelAction;
import app.session.SessionCache;
import callbacks.ResultCallback;

public class CancelOteePeriodicaAction extends ModelAction {
    private String searchDate = "";
    private String sequenceId = "";
    private ResultCallback resultHandler;

    /**
     * Arguments are stored as given, so the empty-string defaults never survive construction.
     */
    public CancelOteePeriodicaAction(String searchDate, String sequenceId, ResultCallback handler) {
        setCommandName("BajaOTEEPeriodica");
        this.searchDate = searchDate;
        this.sequenceId = sequenceId;
        resultHandler = handler;
    }

    @Override
    public void onStart() {
        prepareCommand();
        putParam("FECHA_BUSQUEDA", searchDate);
        putParam("SECUENCIA_ID", sequenceId);
        startCommand();
    }

    @Override
    protected void navigate(Hashtable<String, Object> pResult, ModelAction.ScreenAction screenAction) {
        //Borra toda la caché
        SessionCache.getInstance().clearAll();

        //Envía un callback.
        resultHandler.onResponse((Hashtable) pResult.get("PANTALLA"), screenAction);

    }

    /**
     * Both reply paths clear the session cache, so list actions that read it fetch again after a
     * cancellation; this path reports through onFavorite with a null second argument.
     */
    @Override
    protected void onResult(Hashtable pResult) {
        //Borra toda la caché
        SessionCache.getInstance().clearAll();

        //Envía un callback.
        resultHandler.onFavorite((Hashtable) pResult.get("PANTALLA"), null);
    }
}
