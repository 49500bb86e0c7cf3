/*
 * Checks two ways into Dinero Express from a credit card. First, an intent carrying the card, a
 * destination IBAN, amount, concept and months makes the transfer screen start
 * DineroExpressActivity at once. Then the card's tab is walked by hand: destination sheet,
 * concept, amount, six months, the commission detail and the confirmation. Robolectric does not
 * pass results between activities, so the express screen's result is handed back to the form by
 * the test. The card's available balance, the account's balance and the special-purchase statement
 * are checked afterwards.
 */
package es.allatro.bancamovil.operations.traspasos.dineroexpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.session.SessionCache;
import es.allatro.bancamovil.operations.comprasespeciales.AltaComprasEspecialesActivity;
import es.allatro.bancamovil.operations.traspasos.TraspasosActivity;
import es.allatro.bancamovil.reports.comprasespeciales.ComprasEspecialesActivity;
import es.caixagalicia.activamovil.R;
import testsupport.AppSession;
import testsupport.Operations;

/**
 * Dinero Express from the credit card's operations tab: money to the payroll account (picked from
 * the accounts' sheet across the screen) in six months, its commission's detail and the simulation
 * from the bank's terms, then the card pays the account and the commission; the card's special
 * purchases then offer its purchases alone.
 */
@RunWith(RobolectricTestRunner.class)
public class DineroExpressFromCardTest {

    private AppSession session;

    @Before
    public void signIn() throws Exception {
        session = AppSession.signIn();
    }

    @After
    public void close() {
        session.close();
    }

    @Test
    public void theCardPaysTheAccountInSixMonthsWithTheBanksCommission() throws Exception {
        // a link from the card to the account in months opens Dinero Express straight away
        Intent link = new Intent(session.login, TraspasosActivity.class)
                .putExtra("origenVO", SessionCache.getInstance().findCard("5540500000005678"))
                .putExtra("destino", "ES7620800000761234567890")
                .putExtra("importe", "600").putExtra("concepto", "Vacaciones").putExtra("numeroPlazos", "6");
        // Built and set up from the link intent alone, with no taps.
        TraspasosActivity linked = Robolectric.buildActivity(TraspasosActivity.class, link).setup().get();
        assertEquals(DineroExpressActivity.class.getName(), shadowOf(linked).getNextStartedActivity().getComponent().getClassName());

        Operations ops = new Operations(session);
        Activity tab = ops.tabOf(R.id.tarjetasList, "Mastercard Credito");
        Operations.tap(tab.findViewById(R.id.btn_traspasos));
        TraspasosActivity form = ops.started(tab, TraspasosActivity.class);
        Dialog accounts = Operations.until(() -> ShadowDialog.getLatestDialog());
        // The accounts sheet's list is as wide as the form's content, so it spans the screen.
        assertEquals(form.findViewById(android.R.id.content).getWidth(), accounts.findViewById(R.id.listViewFavoritos).getWidth());
        Operations.tapText(accounts.getWindow().getDecorView(), "Cuenta nomina");
        // the concept first, then the amount: it keeps the focus until the result replaces the form
        Operations.keys(form.findViewById(R.id.traspasoConceptoEdit), "Vacaciones");
        // The amount field is focused by a tap before its keys go in.
        Operations.tap(form.findViewById(R.id.traspasoImporteEdit));
        Operations.keys(form.findViewById(R.id.traspasoImporteEdit), "600");
        Operations.tap(form.findViewById(R.id.botonIntentar));

        // Sending from a card starts the Dinero Express screen instead of finishing on the form.
        DineroExpressActivity express = ops.started(form, DineroExpressActivity.class);
        Operations.tap(Operations.shown(express, R.id.cl_plazos));
        Operations.tap(express.findViewById(R.id.tv_seis_meses));
        // 600 over six months gives 100,00 a month, shown with its whole part and its decimals in
        // separate texts.
        assertTrue(Operations.texts(express.getWindow().getDecorView()).containsAll(List.of("100", "00 €")));
        Operations.tap(express.findViewById(R.id.cl_detalle_comision));
        // The commission is 1,50 % of 600,00, which is 9,00 EUR.
        Operations.until(() -> Operations.texts(express.getWindow().getDecorView()).containsAll(List.of("1,50 %", "9,00 EUR")));
        // Back closes the commission detail and leaves the express screen open.
        express.onBackPressed();
        Operations.tap(Operations.shown(express, R.id.botoneraContinuar));
        // The first continue shows the summary with the term, and the second confirms it.
        Operations.until(() -> Operations.texts(express.getWindow().getDecorView()).contains("6 meses"));
        Operations.tap(Operations.shown(express, R.id.botoneraContinuar));

        // The express screen's result code and data are delivered to the form by hand.
        shadowOf(form).receiveResult(express.getIntent(), shadowOf(express).getResultCode(), shadowOf(express).getResultIntent());
        Operations.until(() -> Operations.texts(form.getWindow().getDecorView()).containsAll(List.of("600,00 €", "a Cuenta nomina")));
        // 239100 cents plus the 600,00 and the 9,00 commission, 60900 cents, makes 300000: the
        // card pays both.
        assertEquals("239100", session.server.store().list("tarjetas").get(1).get("DISPONIBLE_CENTIMOS"));
        // 310000 cents is 60000 more than 250000: the account receives the 600,00 alone.
        assertEquals("310000", session.server.store().list("cuentas").get(0).get("SALDO_CENTIMOS"));

        Operations.tap(tab.findViewById(R.id.btn_compras_especiales));
        ComprasEspecialesActivity report = ops.started(tab, ComprasEspecialesActivity.class);
        Operations.tap(Operations.shown(report, R.id.botonNuevaCompra));
        AltaComprasEspecialesActivity purchases = ops.started(report, AltaComprasEspecialesActivity.class);
        // Polls until the statement has rows, then takes the list view itself.
        ListView statement = Operations.until(() -> ((ListView) purchases.findViewById(R.id.lvComprasMovimientos)).getCount() > 0 ? purchases.findViewById(R.id.lvComprasMovimientos) : null);
        List<String> listed = new java.util.ArrayList<>();
        // Each row's text is cut at " · " and only the part before it is kept.
        for (int i = 0; i < statement.getCount(); i++) listed.add(String.valueOf(statement.getItemAtPosition(i)).split(" · ")[0]);
        // Exactly these two purchases are offered; the 600,00 moved by Dinero Express is not among
        // them.
        assertEquals(List.of("ELECTRODOMESTICOS NORTE", "LIBRERIA COUCEIRO"), listed);
    }
}
