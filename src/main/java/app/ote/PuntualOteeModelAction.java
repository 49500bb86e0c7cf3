/*
 * Lists the one-off transfer orders of one account, page by page, using the shared
 * cache-or-network flow. Search kind, dates and position come from the search parameters, with a
 * simple search meaning no date range. Each SOLICITUDES entry becomes a TransferRecord inside an
 * OptionList labelled with the account number, and the reply reaches the callback and then the
 * action listener if one is set.
 */
package app.ote;

import es.allatro.bancamovil.vo.TransferRecord;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import app.banking.AccountSearchParams;
import app.banking.OptionList;
import app.callback.ResponseListener;
import app.session.SessionCache;

public class PuntualOteeModelAction extends AbstractOteeCheckModelAction {

    public PuntualOteeModelAction(AccountSearchParams params, ResponseListener callback) {
        this.account = params.getAccount();
        this.setCommandName("OTEEPuntuales");
        hasDateRange = !params.isSimpleSearch();
        startDate = params.getStartDate();
        endDate = params.getEndDate();
        this.callback = callback;
        this.position = params.getPosition();
    }

    @Override
    protected OptionList findCached() {
        // Pairs with putReceiptByKey in onResult; the periodic list uses the alias methods
        // instead.
        return SessionCache.getInstance().getReceiptByKey(this.account.getNumeroCuenta());
    }

    @Override
    protected void onResult(Hashtable pResult) {
        boolean hasPosition;
        // The enabled flag is true only when MAS matches YES_KEY ("SI"), ignoring case. A missing
        // MAS leaves it false.
        if (pResult.get("MAS") != null) {
            hasPosition = YES_KEY.getValue().equalsIgnoreCase((String) pResult.get("MAS"));
        } else {
            hasPosition = false;
        }
        Vector requests = (Vector) pResult.get("SOLICITUDES");
        Vector items = new Vector<>();
        Enumeration enumeration;
        // With SOLICITUDES missing or empty the OptionList still goes out, holding no items.
        if (requests != null && requests.size() > 0) {
            enumeration = requests.elements();

            while (enumeration.hasMoreElements()) {
                items.addElement(new TransferRecord((Hashtable) enumeration.nextElement()));
            }
        }

        OptionList ol = new OptionList();
        ol.setLabel(this.account.getNumeroCuenta());
        ol.setItems(items);
        ol.setEnabled(hasPosition);

        // Solo se cachea la primera página sin rango de fechas
        if (!hasDateRange && position == 0) {
            // The condition mirrors useCache, so this class stores only what useCache would later
            // read.
            SessionCache.getInstance().putReceiptByKey(this.account.getNumeroCuenta(), ol);
        }

        callback.onResponse(ol);
        if (getActionListener() != null) {
            getActionListener().onActionFinished(this);
        }
    }

    @Override
    protected String getModelName() {
        return "OteesPuntualesModelAction";
    }
}
