/*
 * Lists the periodic transfer orders of one account, page by page, using the shared
 * cache-or-network flow. The constructor copies account, dates, position and search kind from the
 * search parameters, and a simple search turns off the date range. onResult turns each entry of
 * SOLICITUDES into a PeriodicTransfer and wraps them in an OptionList labelled with the account
 * number, whose enabled flag says whether more pages exist.
 */
package app.ote;

import es.allatro.bancamovil.vo.PeriodicTransfer;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import app.banking.AccountSearchParams;
import app.banking.OptionList;
import app.callback.ResponseListener;
import app.session.SessionCache;

public class PeriodicOteeModelAction extends AbstractOteeCheckModelAction {

    public PeriodicOteeModelAction(AccountSearchParams params, ResponseListener callback) {
        this.account = params.getAccount();
        this.setCommandName("OTEEPeriodicas");
        hasDateRange = !params.isSimpleSearch();
        this.callback = callback;
        startDate = params.getStartDate();
        endDate = params.getEndDate();
        position = params.getPosition();
    }

    @Override
    protected OptionList findCached() {
        // Reads and writes both use the alias methods keyed by account number, so a hit is the
        // list stored by onResult.
        return SessionCache.getInstance().getReceiptByAlias(this.account.getNumeroCuenta());
    }

    @Override
    protected void onResult(Hashtable pResult) {
        boolean hasPosition;
        // More results are flagged only when MAS matches YES_KEY ("SI"), ignoring case. A missing
        // MAS gives false.
        if (pResult.get("MAS") != null) {
            hasPosition = YES_KEY.getValue().equalsIgnoreCase((String) pResult.get("MAS"));
        } else {
            hasPosition = false;
        }
        Vector requests = (Vector) pResult.get("SOLICITUDES");
        Vector items = new Vector<>();
        Enumeration enumeration;
        // A missing or empty SOLICITUDES gives an empty list rather than null.
        if (requests != null && requests.size() > 0) {
            enumeration = requests.elements();

            while (enumeration.hasMoreElements()) {
                items.addElement(new PeriodicTransfer((Hashtable) enumeration.nextElement()));
            }
        }

        OptionList ol = new OptionList();
        ol.setLabel(this.account.getNumeroCuenta());
        ol.setItems(items);
        ol.setEnabled(hasPosition);
        // Same condition as useCache, so only a first page without dates is stored.
        if (!hasDateRange && position == 0) {
            SessionCache.getInstance().putReceiptByAlias(this.account.getNumeroCuenta(), ol);
        }

        callback.onResponse(ol);
        if (getActionListener() != null) {
            getActionListener().onActionFinished(this);
        }
    }

    @Override
    protected String getModelName() {
        return "OteesPeriodicasModelAction";
    }
}
