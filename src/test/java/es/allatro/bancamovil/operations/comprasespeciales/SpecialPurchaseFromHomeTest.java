package es.allatro.bancamovil.operations.comprasespeciales;

import static org.junit.Assert.assertEquals;
import static testsupport.AppSession.shown;
import static testsupport.AppSession.tap;
import static testsupport.AppSession.tapOpens;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import es.allatro.bancamovil.reports.comprasespeciales.ComprasEspecialesActivity;
import es.caixagalicia.activamovil.R;
import testsupport.AppSession;
import testsupport.Operations;

/**
 * A special purchase hired, signed in, from the credit card's row on the home through its
 * operations tab and the special purchases report: a purchase of the statement chosen, its quota
 * table, the hire at the bank and the hired purchase in the report.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SpecialPurchaseFromHomeTest {

    private AppSession app;

    @Before
    public void signIn() throws Exception {
        app = AppSession.signIn();
    }

    @After
    public void close() {
        app.close();
    }

    @Test
    public void aPurchaseChosenIsPaidInMonths() throws Exception {
        Activity card = new Operations(app).tabOf(R.id.tarjetasList, "Mastercard Credito");
        ComprasEspecialesActivity report = tapOpens(card, shown(card, R.id.btn_compras_especiales, 0), ComprasEspecialesActivity.class);
        AltaComprasEspecialesActivity purchases = tapOpens(report, app.waitFor(() -> shown(report, R.id.botonNuevaCompra, 0)), AltaComprasEspecialesActivity.class);

        ListView statement = app.waitFor(() -> {
            ListView list = (ListView) shown(purchases, R.id.lvComprasMovimientos, 0);
            return list.getCount() > 0 ? list : null; // the statement has come from the bank
        });
        for (int i = 0; i < statement.getCount(); i++) {
            if (String.valueOf(statement.getItemAtPosition(i)).startsWith("ELECTRODOMESTICOS NORTE")) statement.performItemClick(statement.getChildAt(i), i, i);
        }
        View next = app.waitFor(() -> purchases.findViewById(R.id.btnContinuarCompras).isEnabled() ? shown(purchases, R.id.btnContinuarCompras, 0) : null);
        AltaComprasEspecialesCuadroActivity table = tapOpens(purchases, next, AltaComprasEspecialesCuadroActivity.class);
        tap(app.waitFor(() -> table.findViewById(R.id.botonContinuar).isEnabled() ? shown(table, R.id.botonContinuar, 0) : null)); // once the table has come

        app.waitFor(() -> app.server.store().list("comprasEspecialesAltas").size() == 1);
        assertEquals("48000", String.valueOf(app.server.store().list("comprasEspecialesAltas").get(0).get("IMPORTE_CENTIMOS")));
    }
}
