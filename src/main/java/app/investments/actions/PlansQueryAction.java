/*
 * Runs the "ConsultaPlanes" command and turns its reply into session state. On success, each
 * PLANES row becomes a FundPlan stored with setTransferTemplates, and the TOTAL string goes to
 * setUserName, before onFavorite is called. On failure both are set to null and onResponse is
 * called. The cache is written first, so the callback's redraw reads the new values.
 */
package app.investments.actions;

import activa.model.ModelAction;

import callbacks.ResultCallback;

import es.allatro.bancamovil.vo.FundPlan;

import app.log.DebugLog;
import app.session.SessionCache;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class PlansQueryAction extends ModelAction {

    private ResultCallback callback;

    public PlansQueryAction(ResultCallback callback) {
        super();
        this.callback = callback;
        setCommandName("ConsultaPlanes");
    }

    @Override
    public void onStart() {
        // If populateParameters fails, no request is sent and the failure path runs with a null
        // result and action.
        if (populateParameters(true)) {
            startCommand();
        } else {
            DebugLog.error(TAG, "Exception execute ConsultaPlanesModelAction ");
            navigate(null, null);
        }
    }

    @Override
    protected void onResult(Hashtable<String, Object> resultado) {
        DebugLog.info(TAG, "Procesando respuesta");

        Vector planesObject = (Vector) resultado.get("PLANES");
        Vector<FundPlan> planes = new Vector<>();

        Hashtable currentHashTable;

        // A missing or empty PLANES still stores an empty, non-null Vector, shown as the hire
        // block rather than an error.
        if (planesObject != null && planesObject.size() > 0) {
            Enumeration ep = planesObject.elements();
            while (ep.hasMoreElements()) {
                currentHashTable = (Hashtable) ep.nextElement();
                planes.addElement(new FundPlan(currentHashTable));
            }
        }
        String total = (String) resultado.get("TOTAL");

        SessionCache.getInstance().setTransferTemplates(planes);

        SessionCache.getInstance().setUserName(total);

        callback.onFavorite(resultado, null);
    }

    @Override
    protected void navigate(Hashtable<String, Object> resultado, ScreenAction action) {
        DebugLog.info(TAG, "Procesando error");
        SessionCache.getInstance().setTransferTemplates((Vector) null);
        // Clearing the total makes the next page load send the plans query again.
        SessionCache.getInstance().setUserName(null);
        callback.onResponse(resultado, action);
    }

}
