package app.catalog.loader;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import activa.model.ModelAction;
import activa.model.ModelActionQueue;
import app.callback.RequestListener;
import app.catalog.model.Product;

/**
 * Asks the bank for one catalogue (the command is the product type, e.g. CatalogoTarjetas) and
 * hands the listener the list of its products; an error goes to the listener's send.
 */
public class RemoteCatalogLoader extends ModelAction {

    private final RequestListener listener;

    public RemoteCatalogLoader(RequestListener listener, String productType) {
        this.listener = listener;
        setCommandName(productType);
    }

    public void load() {
        ModelActionQueue.getInstance().append(this);
    }

    @Override
    public void onStart() {
        prepareCommand();
        startCommand();
    }

    @Override
    protected void onResult(Hashtable<String, Object> data) {
        ArrayList<Product> products = new ArrayList<>();
        Object list = data.get("PRODUCTOS");
        if (list instanceof List) {
            for (Object item : (List<?>) list) {
                products.add(new Product((Hashtable<?, ?>) item));
            }
        }
        finished();
        listener.onResponse(products);
    }

    /** Lets the queue run the next action (the next catalogue asked for). */
    private void finished() {
        if (getActionListener() != null) {
            getActionListener().onActionFinished(this);
        }
    }

    @Override
    protected void navigate(Hashtable<String, Object> navigationData, ScreenAction action) {
        finished();
        listener.send((String) navigationData.get("POPUP_TITULO"), (String) navigationData.get("POPUP_TEXTO"),
                (Hashtable) navigationData.get("PANTALLA"), action);
    }
}
