/*
 * Runs the "ConsultaFondos" command and turns its reply into session state. On success, each
 * FONDOS row becomes an InvestmentFund stored with setScheduledPayments, and the TOTAL string goes
 * to setLastLogin, before onFavorite is called. On failure both are set to null and onResponse is
 * called. The cache is written before each callback, so a redraw sees the new values.
 */
package app.investments.actions;

import activa.model.ModelAction;

import callbacks.ResultCallback;

import es.allatro.bancamovil.vo.InvestmentFund;

import app.log.DebugLog;
import app.session.SessionCache;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class FundsQueryAction extends ModelAction {

    private ResultCallback callback;

    public FundsQueryAction(ResultCallback callback) {
        super();
        this.callback = callback;
        setCommandName("ConsultaFondos");
    }

    @Override
    public void onStart() {
        // When populateParameters fails no request is sent, and the failure path runs with a null
        // result and action.
        if (populateParameters(true)) {
            startCommand();
        } else {
            DebugLog.error(TAG, "Exception execute ConsultaFondosModelAction ");
            navigate(null, null);
        }
    }

    @Override
    protected void onResult(Hashtable<String, Object> resultado) {
        DebugLog.info(TAG, "Procesando respuesta");

        Vector fondosObject = (Vector) resultado.get("FONDOS");
        Vector<InvestmentFund> fondos = new Vector<>();
        Hashtable currentHashTable;

        // A missing or empty FONDOS still stores an empty, non-null Vector, which the page shows
        // as the hire block rather than an error.
        if (fondosObject != null && fondosObject.size() > 0) {
            Enumeration ec = fondosObject.elements();
            while (ec.hasMoreElements()) {
                currentHashTable = (Hashtable) ec.nextElement();
                fondos.addElement(new InvestmentFund(currentHashTable));
            }
        }

        String total = (String) resultado.get("TOTAL");

        SessionCache.getInstance().setScheduledPayments(fondos);

        SessionCache.getInstance().setLastLogin(total);

        callback.onFavorite(resultado, null);
    }

    @Override
    protected void navigate(Hashtable<String, Object> resultado, ScreenAction action) {
        DebugLog.info(TAG, "Procesando error");
        SessionCache.getInstance().setScheduledPayments((Vector) null);
        // A null total makes the next page load fetch funds again.
        SessionCache.getInstance().setLastLogin(null);
        callback.onResponse(resultado, action);
    }
}
