/*
 * Opens CatalogoProductosActivity the way ProductListLauncher does. A plain activity calls load
 * for a catalogue name, the test polls until that activity has started something, and the
 * catalogue screen is built from that intent. One test lays out the list, checks the second card's
 * title and taps it to see the same title in the detail. The other first empties one catalogue in
 * the session's store and expects the retry button.
 */
package com.catalogoproductos.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.catalogoproductos.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.catalog.launch.ProductListLauncher;
import bankserver.BankSession;

/**
 * The catalogue as the products screens open it (ProductListLauncher asks the bank for it): the
 * bank's products are listed, a card opens the product's detail, and a catalogue the bank has no
 * products in shows the error screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CatalogoProductosActivityTest {

    /**
     * A new session per test, so the store edit in the empty-catalogue test does not reach the
     * other test.
     */
    private BankSession bank;

    @Before
    public void open() throws Exception {
        bank = new BankSession();
        // the image loader the manifest registers, as the app has it
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class, "es.allatro.bancamovil.picasso");
    }

    @After
    public void close() {
        bank.close();
    }

    /**
     * load answers asynchronously. until polls with peekNextStartedActivity, which leaves the
     * intent in place, and getNextStartedActivity then takes it.
     */
    private static CatalogoProductosActivity launch(String catalogue) throws Exception {
        Activity products = Robolectric.buildActivity(Activity.class).setup().get();
        new ProductListLauncher(products, catalogue, "").load();
        BankSession.until(() -> shadowOf(products).peekNextStartedActivity() != null);
        Intent next = shadowOf(products).getNextStartedActivity();
        return Robolectric.buildActivity(CatalogoProductosActivity.class, next).setup().get();
    }

    @Test
    public void listsTheBanksProductsAndACardOpensItsDetail() throws Exception {
        CatalogoProductosActivity activity = launch("CatalogoTarjetas");
        RecyclerView list = activity.findViewById(R.id.rv_listado_productos);
        // Measuring and laying out at 1080x1920 makes the RecyclerView create its rows, so
        // getChildAt(1) exists.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Tarjeta Joven", ((TextView) list.getChildAt(1).findViewById(R.id.tv_producto_titulo)).getText().toString());

        list.getChildAt(1).findViewById(R.id.rl_tarjeta).performClick();
        // The detail is shown inside the same activity, so the test waits for tv_titulo to appear
        // there.
        BankSession.until(() -> activity.findViewById(R.id.tv_titulo) != null);
        assertEquals("Tarjeta Joven", ((TextView) activity.findViewById(R.id.tv_titulo)).getText().toString());
    }

    @Test
    public void aCatalogueWithoutProductsShowsTheErrorScreen() throws Exception {
        // removeIf drops every "catalogo" row whose CATALOGO is CatalogoPrestamos, leaving that
        // catalogue with no products before the launch.
        bank.server.store().list("catalogo").removeIf(product -> "CatalogoPrestamos".equals(product.get("CATALOGO")));
        CatalogoProductosActivity activity = launch("CatalogoPrestamos");
        // The error layout appears asynchronously, so the test waits for its retry button before
        // asserting.
        BankSession.until(() -> activity.findViewById(R.id.botonIntentar) != null);
        assertNotNull(activity.findViewById(R.id.botonIntentar));
    }
}
