/*
 * Reads the products, product type and notification id from the launching intent, then shows the
 * list, or the error fragment when there are no products, in one container. The fragments call
 * back through the listener interfaces. A click stores the chosen product in productoSeleccionado,
 * which the detail reads back through getProductoSeleccionado, and the URL actions open that
 * product's link with an ACTION_VIEW intent. A retry asks for the catalogue again with the same
 * product type and swaps the fragment in place.
 */
package com.catalogoproductos.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.catalogoproductos.R;

import java.util.ArrayList;
import java.util.Hashtable;

import activa.model.ModelAction;
import app.callback.RequestListener;

import app.catalog.fragment.DetailFragment;
import app.catalog.fragment.ErrorFragment;
import app.catalog.fragment.ProductListFragment;
import app.catalog.loader.RemoteCatalogLoader;
import app.catalog.model.Product;

/**
 * The product catalogue ProductListLauncher opens: the list of the products it loaded
 * (PRODUCTOS, TIPO_PRODUCTO, SET_NOTIF_HASH_ID), a product's detail, and the error screen when
 * the list came back empty.
 */
public class CatalogoProductosActivity extends AppCompatActivity implements ProductListFragment.ProductListListener,
        DetailFragment.DetailListener, ErrorFragment.ErrorListener {

    private ArrayList<Product> productos;
    private String tipoProducto;
    private String notifHashId;
    private Product productoSeleccionado;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catalogo_productos);
        // A launch without extras gets an empty Bundle, so each read below falls back to its
        // default: no products, and an empty type and hash id.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        productos = (ArrayList<Product>) extras.getSerializable("PRODUCTOS");
        if (productos == null) {
            productos = new ArrayList<>();
        }
        tipoProducto = extras.getString("TIPO_PRODUCTO", "");
        notifHashId = extras.getString("SET_NOTIF_HASH_ID", "");
        // Only on a fresh start, because after recreation the fragment manager restores the
        // fragment that was showing.
        if (savedInstanceState == null) {
            show(productos.isEmpty() ? new ErrorFragment() : new ProductListFragment(), false);
        }
    }

    /**
     * With back true the transaction joins the back stack, so system back goes from the detail to
     * the list. The list and error screens replace without it, so back from them leaves the
     * activity.
     */
    private void show(Fragment fragment, boolean back) {
        if (back) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_catalogo_container, fragment)
                    .addToBackStack(null).commit();
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_catalogo_container, fragment).commit();
        }
    }

    private void openUrl(Product product) {
        if (product != null && !product.getUrl().isEmpty()) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(product.getUrl())));
        }
    }

    public String getTipoProducto() {
        return tipoProducto;
    }

    public Product getProductoSeleccionado() {
        return productoSeleccionado;
    }

    /**
     * Opens once the detail of the product a notification pointed at (its ID is the hash id).
     */
    public void openNotifiedProduct() {
        // With no hash id from the intent there is nothing to open.
        if (notifHashId == null || notifHashId.isEmpty()) {
            return;
        }
        for (Product product : productos) {
            if (notifHashId.equals(product.getId())) {
                // Clearing the id before opening makes any later call return at once, so the
                // notified detail opens at most once per launch.
                notifHashId = "";
                onCardClicked(productos.indexOf(product));
                return;
            }
        }
    }

    @Override
    public ArrayList<Product> getProducts() {
        return productos;
    }

    @Override
    public void onContractClicked(int position) {
        // The product is stored before its link opens, so detail callbacks that follow act on it.
        productoSeleccionado = productos.get(position);
        openUrl(productoSeleccionado);
    }

    @Override
    public void onCardClicked(int position) {
        productoSeleccionado = productos.get(position);
        show(new DetailFragment(), true);
    }

    /**
     * A row's "more info" in the list opens the detail, just as a tap on the card does. The
     * overload without a position comes from the detail and opens the stored product's URL
     * instead.
     */
    @Override
    public void onMoreInfoClicked(int position) {
        onCardClicked(position);
    }

    @Override
    public void onMoreInfoClicked() {
        openUrl(productoSeleccionado);
    }

    @Override
    public void onContinueClicked() {
        openUrl(productoSeleccionado);
    }

    /**
     * Asks for the catalogue again and shows the list, or the error screen again, in place.
     */
    @Override
    public void onRetryClicked() {
        // Only onResponse changes the screen. The send callback has an empty body, so a request
        // that ends there leaves the current fragment showing.
        new RemoteCatalogLoader(new RequestListener() {
            @Override
            public void send(String title, String text, Hashtable params, ModelAction.ScreenAction action) {
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(Object response) {
                // The new list replaces productos, so positions from later clicks index into it.
                // An empty answer shows the error screen again, without a back stack entry.
                productos = (ArrayList<Product>) response;
                show(productos.isEmpty() ? new ErrorFragment() : new ProductListFragment(), false);
            }
        }, tipoProducto).load();
    }
}
