/*
 * Fetches the movement lines of one special purchase, identified by its collectionKey, and returns
 * them to a ResponseListener. onResult turns the DETALLES vector into CardInvoiceMovement objects.
 * navigate passes screen data to the same listener through its two-argument onResponse.
 */
package app.purchases.tasks;

import activa.model.ModelAction;
import app.callback.ResponseListener;
import app.purchases.model.CardInvoiceMovement;
import app.purchases.model.SpecialPurchase;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class SpecialPurchaseDetailTask extends ModelAction {

    private SpecialPurchase purchase;
    private ResponseListener callback;

    public SpecialPurchaseDetailTask(SpecialPurchase purchase, ResponseListener callback) {
        super();
        this.purchase = purchase;
        this.callback = callback;
        setCommandName("ComprasEspecialesDetalle");
    }

    @Override
    public void onStart() {


        prepareCommand();
        putParam("COMPRA_ESPECIAL_ID", this.purchase.getCollectionKey());
        startCommand();
    }

    @Override
    protected void navigate(Hashtable<String, Object> navigationParameters, ScreenAction screenAction) {
        // If PANTALLA is present, only that nested table is passed on. Otherwise the whole
        // parameter map is passed, so the listener gets a Hashtable in both cases.
        if (navigationParameters.containsKey("PANTALLA")) {
            Hashtable pantalla = (Hashtable) navigationParameters.get("PANTALLA");
            this.callback.onResponse(pantalla, screenAction);
        } else {
            this.callback.onResponse(navigationParameters, screenAction);
        }
    }

    @Override
    protected void onResult(Hashtable resultHash) {
        // When DETALLES is missing or empty, the callback still runs, with an empty Vector. Every
        // element must be a Hashtable, or the cast throws ClassCastException.
        Vector list = (Vector) resultHash.get("DETALLES");

        Vector<CardInvoiceMovement> result = new Vector<CardInvoiceMovement>();
        if (list != null && list.size() > 0) {
            Enumeration elements = list.elements();
            while (elements.hasMoreElements()) {
                Hashtable item = (Hashtable) elements.nextElement();
                CardInvoiceMovement movement = CardInvoiceMovement.fromHashtable(item);
                result.addElement(movement);
            }
        }

        this.callback.onResponse(result);
    }
}
