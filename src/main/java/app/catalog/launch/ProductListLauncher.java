/*
 * Starts the product catalog: load asks RemoteCatalogLoader for products of the given type.
 * Through a RequestListener it either logs the failure or opens CatalogoProductosActivity with the
 * list, the type and a notification hash in the intent extras. In both outcomes the optional done
 * callback runs first, so a caller can hide a loading indicator whatever the result. A successful
 * load also records an analytics event whose category is derived from the product type.
 */
package app.catalog.launch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elroro.CoreFacade;
import com.elroro.screen.activity.ScreenCallback;
import com.catalogoproductos.activity.CatalogoProductosActivity;

import activa.model.ModelAction;
import app.callback.RequestListener;
import app.catalog.constants.CatalogConstants;
import app.catalog.loader.RemoteCatalogLoader;
import app.catalog.model.Product;
import app.log.DebugLog;
import app.ui.base.BaseContextHelper;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Lanza el listado de productos, según el tipo indicado. Al terminar de cargar los productos del listado llama al evento done especificado.
 */

public class ProductListLauncher extends BaseContextHelper {
    private Context context;
    private String productType;
    private String notifHashId;
    private RequestListener callback;
    private ScreenCallback doneListener;

    /**
     * Without a done callback, the listener skips that step on success and on failure.
     */
    public ProductListLauncher(Context context, String productType, String notifHashId) {
        super(context);
        this.productType = productType;
        this.context = context;
        this.notifHashId = notifHashId;
    }

    public ProductListLauncher(Context context, String productType, String notifHashId, ScreenCallback doneListener) {
        super(context);
        this.productType = productType;
        this.context = context;
        this.notifHashId = notifHashId;
        this.doneListener = doneListener;
    }

    public void load() {
        // The listener has to exist before the loader is built, because the loader receives it in
        // its constructor.
        callback = new RequestListener() {
            @Override
            public void send(String title, String text, Hashtable data, ModelAction.ScreenAction successRedirection) {
                DebugLog.error("ERROR LISTADO DE PRODUCTOS", "titulo -> " + title + "   Texto -> " + text);
                if (doneListener != null) {
                    doneListener.onAction();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(Object response) {
                if (doneListener != null) {
                    doneListener.onAction();
                }
                // Unchecked cast: the loader's response has to be an ArrayList of Product, or this
                // throws ClassCastException before the activity opens.
                ArrayList<Product> result = (ArrayList<Product>) response;
                trackCatalogType();
                Intent intent = new Intent(context, CatalogoProductosActivity.class);
                Bundle extras = new Bundle();
                extras.putSerializable("PRODUCTOS", result);
                extras.putString("TIPO_PRODUCTO", productType);
                // Null becomes an empty string so the extra is always present for the activity to
                // read.
                if (notifHashId == null) {
                    notifHashId = "";
                }
                extras.putString("SET_NOTIF_HASH_ID", notifHashId);
                intent.putExtras(extras);
                context.startActivity(intent);

            }
        };
        RemoteCatalogLoader remoteCatalogLoader = new RemoteCatalogLoader(callback, productType);
        remoteCatalogLoader.load();

    }

    /**
     * Maps the product type case-insensitively to a category constant; for example
     * "catalogoseguros" gives INSURANCE_TYPE, and an unknown type sends an empty category.
     */
    private void trackCatalogType() {

        final String category;
        if (productType.equalsIgnoreCase("CatalogoTarjetas")) {
            category = CatalogConstants.CARDS_TYPE;
        } else if (productType.equalsIgnoreCase("CatalogoSeguros")) {
            category = CatalogConstants.INSURANCE_TYPE;
        } else if (productType.equalsIgnoreCase("CatalogoCuentas")) {
            category = CatalogConstants.ACCOUNTS_TYPE;
        } else if (productType.equalsIgnoreCase("CatalogoInversiones")) {
            category = CatalogConstants.INVESTMENTS_TYPE;
        } else if (productType.equalsIgnoreCase("CatalogoPrestamos")) {
            category = CatalogConstants.LOANS_TYPE;
        } else {
            category = "";
        }

        CoreFacade.registerEventDetailed(
                CatalogConstants.EVENT_NAME,
                CatalogConstants.EVENT_CATEGORY,
                category
        );
    }
}
