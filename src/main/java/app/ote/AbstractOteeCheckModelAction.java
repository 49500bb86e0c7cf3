/*
 * Loads one page of an account's transfer orders, either from the session cache or through a
 * network command. Subclasses set the fields in their constructors, name the command, look up the
 * cache and parse the reply. A cache hit ends like a parsed reply: callback.onResponse, then the
 * action listener if one is set.
 */
package app.ote;

import com.elroro.vo.CuentaVO;

import java.util.Hashtable;

import activa.model.ModelAction;
import app.banking.OptionList;
import app.callback.ResponseListener;
import app.log.DebugLog;
import app.session.SessionCache;

public abstract class AbstractOteeCheckModelAction extends ModelAction {
    protected CuentaVO account;
    protected long startDate;
    protected long endDate;
    protected ResponseListener callback;

    protected int position = 0;
    protected boolean hasDateRange = false;

    /**
     * True only for position 0 without a date range: position 0 with dates gives false, and
     * position 3 gives false either way.
     */
    protected boolean useCache() {
        boolean firstPage = position == 0;
        if (!firstPage) {
            return firstPage;
        }

        return !hasDateRange;
    }

    @Override
    public void onStart() {
        if (useCache()) {
            OptionList value = findCached();
            if (value != null) {
                DebugLog.warn(getModelName(), "Valor en cache, no vamos a red");
                callback.onResponse(value);
                if (getActionListener() != null) {
                    getActionListener().onActionFinished(this);
                }
            } else {
                DebugLog.warn(TAG, "Vamos a RED");
                requestFromNetwork();
            }
        } else {
            requestFromNetwork();
        }
    }

    private void requestFromNetwork() {
        // Dates and position are sent as decimal strings, so position 20 becomes "20"; the dates
        // are added only for a ranged search.
        if (populateParameters(true)) {
            putParam("CUENTA", this.account.getNumeroCuenta());
            if (hasDateRange) {
                putParam("FECHA_INICIO", startDate + "");
                putParam("FECHA_FIN", endDate + "");
            }
            putParam("POSICION", this.position + "");
            startCommand();
        } else {
            onResponse(null, 5);
        }
    }

    /**
     * Clearing the whole session cache means the next first-page search fetches fresh data instead
     * of reusing a cached list.
     */
    @Override
    protected void navigate(Hashtable<String, Object> response, ModelAction.ScreenAction screenAction) {
        DebugLog.info("OteesPeriodicasModelAction", "processData");
        //Borra toda la caché
        SessionCache.getInstance().clearAll();

        Hashtable result = (Hashtable) response.get("PANTALLA");
        this.callback.onResponse(result, screenAction);
    }

    protected String getModelName() {
        return "AbstractOteeCheckModelAction";
    }

    protected abstract OptionList findCached();
}
