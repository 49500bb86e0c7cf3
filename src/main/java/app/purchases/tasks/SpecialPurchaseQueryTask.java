/*
 * Lists the special purchases of a card, optionally limited to a date range, and returns them to a
 * ResponseListener as SpecialPurchase objects. onStart sends the card number and any set range
 * bounds. onResult converts the COMPRAS_ESPECIALES vector, and navigate forwards screen data in
 * the same way as the detail task.
 */
package app.purchases.tasks;

import activa.model.ModelAction;
import app.callback.ResponseListener;
import app.purchases.model.SpecialPurchase;

import com.elroro.utils.Statement;
import com.elroro.vo.TarjetaVO;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class SpecialPurchaseQueryTask extends ModelAction {

    private TarjetaVO card;
    private ResponseListener callback;
    private Statement dateRange;

    public SpecialPurchaseQueryTask(TarjetaVO card, Statement dateRange, ResponseListener callback) {
        super();
        this.card = card;
        this.callback = callback;
        this.dateRange = dateRange;
        setCommandName("ComprasEspecialesConsulta");
    }

    @Override
    public void onStart() {


        // card and dateRange must be non-null, or these calls throw NullPointerException.
        prepareCommand();
        putParam("TARJETA", card.getNumeroTarjeta());

        // A zero millisecond value means the bound is unset, and the parameter is left out. Set
        // bounds are sent in whole seconds, truncated by integer division, so 90500 ms becomes
        // "90". The empty-string prefix turns the long into text.
        if (dateRange.getStartMillis() != 0L) {
            putParam("FECHA_INICIO", "" + dateRange.getStartMillis() / 1000L);
        }
        if (dateRange.getEndMillis() != 0L) {
            putParam("FECHA_FIN", "" + dateRange.getEndMillis() / 1000L);
        }

        startCommand();
    }

    @Override
    protected void navigate(Hashtable<String, Object> navigationParameters, ScreenAction screenAction) {
        // Passes the nested PANTALLA table when present, otherwise the whole map, so the listener
        // gets a Hashtable in both cases.
        if (navigationParameters.containsKey("PANTALLA")) {
            Hashtable pantalla = (Hashtable) navigationParameters.get("PANTALLA");
            this.callback.onResponse(pantalla, screenAction);
        } else {
            this.callback.onResponse(navigationParameters, screenAction);
        }
    }

    @Override
    protected void onResult(Hashtable resultHash) {
        // A missing or empty list still triggers the callback, with an empty Vector. Each element
        // must be a Hashtable, or the cast throws ClassCastException.
        Vector list = (Vector) resultHash.get("COMPRAS_ESPECIALES");

        Vector<SpecialPurchase> result = new Vector<SpecialPurchase>();
        if (list != null && list.size() > 0) {
            Enumeration elements = list.elements();
            while (elements.hasMoreElements()) {
                Hashtable item = (Hashtable) elements.nextElement();
                SpecialPurchase purchase = SpecialPurchase.fromHashtable(item);
                result.addElement(purchase);
            }
        }

        this.callback.onResponse(result);
    }
}
