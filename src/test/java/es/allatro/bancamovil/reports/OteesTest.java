package es.allatro.bancamovil.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.elroro.vo.CuentaVO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.investment.otee.MovementsSearchFragment;
import app.session.SessionCache;
import es.allatro.bancamovil.reports.otee.OteesActivity;
import es.caixagalicia.activamovil.R;
import testsupport.AppSession;
import testsupport.Operations;

/**
 * An account's OTEEs, opened from its row on the home (other operations): the orders the bank keeps
 * for the account are listed on the emitted tab.
 */
@RunWith(RobolectricTestRunner.class)
public class OteesTest {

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
    public void anAccountsOteesListTheOrdersSentFromIt() throws Exception {
        CuentaVO account = (CuentaVO) SessionCache.getInstance().getAccounts().get(0);
        // an order as AltaOTEE keeps it at the bank
        session.server.store().list("oteePuntuales").add(new HashMap<>(Map.of("ORIGEN", account.getNumeroCuenta(),
                "DESTINO", "20800000769876543210", "IMPORTE", "100,00", "CONCEPTO", "ALQUILER",
                "FECHA_EJECUCION", String.valueOf(System.currentTimeMillis()), "REFERENCIA", "OT1", "SECUENCIA_ID", "1")));

        // the account's row on the home: other operations, OTEEs
        Operations ops = new Operations(session);
        Activity tab = ops.tabOf(R.id.cuentasList, "Cuenta nomina");
        Operations.tap(Operations.shown(tab, R.id.btn_otee));
        OteesActivity otees = ops.started(tab, OteesActivity.class);

        // the order's row shows its counterparty; tapped, it opens with its amount and state
        View list = Operations.shown(otees, R.id.list);
        Operations.until(() -> Operations.texts(list).contains("20800000769876543210"));
        Operations.tapText(list, "20800000769876543210");
        List<String> shown = Operations.until(() -> Operations.texts(list).contains("100,00 €") ? Operations.texts(list) : null);
        assertTrue(shown.toString(), shown.containsAll(List.of("2080", "PENDIENTE")));

        // the screen turns: built again from its saved state, it keeps one search form and still searches
        OteesActivity turned = Robolectric.buildActivity(OteesActivity.class, otees.getIntent()).setup().recreate().get();
        assertEquals(1, turned.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MovementsSearchFragment).count());
        Operations.tap(Operations.shown(turned, R.id.buscarOtee));
        Operations.tap(turned.findViewById(R.id.movementsSearchOkButton));
        Operations.until(() -> !turned.isLoading());
    }
}
