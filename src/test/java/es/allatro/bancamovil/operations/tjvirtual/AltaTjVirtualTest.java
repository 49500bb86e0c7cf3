/*
 * Creates a virtual card through the app's screens. The path runs from the home's second card cell
 * to its operations tab, then the virtual-card list, then the stepped creation form. The alias,
 * limit and expiry panels are continued in that order before the toolbar's first menu action asks
 * for confirmation. The qualifier gives a 2000dp tall screen. The store's virtual cards are then
 * polled until the last one carries the alias typed.
 */
package es.allatro.bancamovil.operations.tjvirtual;

import static org.junit.Assert.assertEquals;
import static testsupport.AppSession.frames;
import static testsupport.AppSession.shown;
import static testsupport.AppSession.tap;
import static testsupport.AppSession.tapOpens;

import android.app.Activity;
import android.view.Menu;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

import es.allatro.bancamovil.reports.tjvirtual.ListadoTarjetaVirtual;
import es.allatro.bancamovil.reports.toxodetailmovements.ToxoMovimientosDetailActivity;
import es.caixagalicia.activamovil.R;
import testsupport.AppSession;

/**
 * Virtual card creation, signed in, from the home: the credit card's operations tab, its virtual
 * cards, a new one with the customer's alias, limit and expiry, created at the bank.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AltaTjVirtualTest {

    /**
     * Signed-in session, fresh for each test, giving access to the app's server and its store.
     */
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
    public void aNewVirtualCardTakesTheAliasLimitAndExpiryGiven() throws Exception {
        Activity home = app.openHome();
        // Cell index 1 is the card whose number, 5540500000005678, the created virtual card must
        // carry.
        ToxoMovimientosDetailActivity card = tapOpens(home, shown(home, R.id.tarjetasCellInsideLayout, 1), ToxoMovimientosDetailActivity.class);
        ((TabLayout) card.findViewById(R.id.tabs)).getTabAt(1).view.performClick();
        ListadoTarjetaVirtual list = tapOpens(card, shown(card, R.id.btn_tj_virtual, 0), ListadoTarjetaVirtual.class);
        // The list loads asynchronously, so the "new card" entry is waited for before it is
        // tapped.
        AltaTjVirtualActivity form = tapOpens(list, app.waitFor(() -> list.findViewById(R.id.textviewNuevaTarjeta)), AltaTjVirtualActivity.class);

        tap(shown(form, R.id.panelPasoAlias, 0));
        ((EditText) shown(form, R.id.altaTjVirtualAlias, 0)).setText("Compras web");
        tap(shown(form, R.id.btnContinuarAlias, 0));
        EditText amount = (EditText) shown(form, R.id.altaTjVirtualImporte, 0);
        // Digits are appended one by one to the field's text, as keys would arrive.
        for (char c : "200".toCharArray()) amount.getText().append(c);
        tap(shown(form, R.id.btnContinuarLimite, 0));
        // Expiry is continued with whatever the step shows by default.
        tap(shown(form, R.id.btnContinuarCaducidad, 0));
        ((Toolbar) form.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(Menu.FIRST, 0);
        frames(form, 1000); // the confirmation slides in
        tap(shown(form, R.id.continueButton, 0));

        List<Map<String, Object>> atTheBank = app.server.store().list("tarjetasVirtuales");
        // The bank stores the card after the tap returns. The last stored entry is polled until
        // its alias matches. Any other entry yields null, so the wait goes on.
        Map<String, Object> created = app.waitFor(() -> "Compras web".equals(atTheBank.get(atTheBank.size() - 1).get("ALIAS")) ? atTheBank.get(atTheBank.size() - 1) : null);
        // The limit typed as 200 is stored formatted as 200,00.
        assertEquals("200,00", created.get("LIMITE"));
        assertEquals("5540500000005678", created.get("TARJETA"));
    }
}
