package com.catalogoproductos.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.catalogoproductos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Hashtable;

import app.catalog.model.Product;

import static org.robolectric.Shadows.shadowOf;

/**
 * The catalogue as ProductListLauncher opens it: the products it loaded are listed, a card opens
 * the product's detail, and an empty catalogue shows the error screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CatalogoProductosActivityTest {

    private static Product product(String id, String title, String contractable) {
        Hashtable<String, String> data = new Hashtable<>();
        data.put("ID", id);
        data.put("TITULO", title);
        data.put("TEXTO", "Sin comisiones");
        data.put("CONTRATABLE", contractable);
        return new Product(data);
    }

    private static CatalogoProductosActivity open(ArrayList<Product> products) {
        Intent intent = new Intent().putExtra("PRODUCTOS", products).putExtra("TIPO_PRODUCTO", "CatalogoTarjetas")
                .putExtra("SET_NOTIF_HASH_ID", "");
        CatalogoProductosActivity activity = Robolectric.buildActivity(CatalogoProductosActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void listsTheProductsAndACardOpensItsDetail() {
        ArrayList<Product> products = new ArrayList<>();
        products.add(product("T1", "Tarjeta Oro", "S"));
        products.add(product("T2", "Tarjeta Joven", "N"));
        CatalogoProductosActivity activity = open(products);

        RecyclerView list = activity.findViewById(R.id.rv_listado_productos);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getAdapter().getItemCount());
        TextView secondButton = list.getChildAt(1).findViewById(R.id.botonContratarProducto);
        assertEquals(activity.getString(R.string.contrataciontarjetas_boton_solicitar), secondButton.getText().toString());

        list.getChildAt(1).findViewById(R.id.rl_tarjeta).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Tarjeta Joven", ((TextView) activity.findViewById(R.id.tv_titulo)).getText().toString());
    }

    @Test
    public void anEmptyCatalogueShowsTheErrorScreen() {
        CatalogoProductosActivity activity = open(new ArrayList<>());
        assertNotNull(activity.findViewById(R.id.botonIntentar));
    }
}
