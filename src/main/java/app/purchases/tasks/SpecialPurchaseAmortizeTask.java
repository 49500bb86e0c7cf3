/*
 * Asks the server to amortize a special purchase by a given amount and reports the outcome to a
 * Requester. The purchase is identified by its collectionKey. Both the result path and the
 * navigation path send the listener a title, a text and a screen table taken from the same three
 * keys.
 */
package app.purchases.tasks;

import activa.model.ModelAction;
import app.callback.Requester;
import app.persistence.HashtableCopier;
import app.purchases.model.SpecialPurchase;

import java.util.Hashtable;

public class SpecialPurchaseAmortizeTask extends ModelAction {

    private SpecialPurchase purchase;
    private Requester listener;
    private String amount;

    public SpecialPurchaseAmortizeTask(SpecialPurchase purchase, String amount, Requester callback) {
        super();
        this.purchase = purchase;
        this.listener = callback;
        this.amount = amount;
        setCommandName("ComprasEspecialesAmortizar");
    }

    @Override
    public void onStart() {


        prepareCommand();
        // The amount goes to the server as the caller's string, with no parsing or range check
        // here.
        putParam("COMPRA_ESPECIAL_ID", this.purchase.getCollectionKey());
        putParam("IMPORTE", this.amount);
        startCommand();
    }

    @Override
    protected void navigate(Hashtable<String, Object> navigationParameters, ScreenAction screenAction) {
        Hashtable pantalla = (Hashtable) navigationParameters.get("PANTALLA");
        String title = (String) navigationParameters.get("POPUP_TITULO");
        String message = (String) navigationParameters.get("POPUP_TEXTO");
        listener.send(title, message, pantalla, screenAction);
    }

    @Override
    protected void onResult(Hashtable resultHash) {
        // Reads the same PANTALLA, POPUP_TEXTO and POPUP_TITULO keys as navigate. Here the screen
        // goes through HashtableCopier.copy and no ScreenAction is passed, while navigate forwards
        // the original table together with the action.
        Hashtable screen = (Hashtable) resultHash.get("PANTALLA");
        String text = (String) resultHash.get("POPUP_TEXTO");
        String title = (String) resultHash.get("POPUP_TITULO");

        listener.send(title, text, HashtableCopier.copy(screen));
    }

}
