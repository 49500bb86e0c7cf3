package es.allatro.bancamovil.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elroro.vo.TarjetaVO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.menu.ProductMenuController;
import app.session.SessionCache;
import es.allatro.bancamovil.reports.informegastostarjetas.InformeGastosTarjetaActivity;
import es.caixagalicia.activamovil.R;
import testsupport.AppSession;

/**
 * The card expense report as the card's menu opens it: this month's expenses at the bank, by kind,
 * drawn in the month chart's list.
 */
@RunWith(RobolectricTestRunner.class)
public class CardExpenseReportTest {

    private AppSession session;
    private Activity home;

    @Before
    public void signIn() throws Exception {
        session = AppSession.signIn();
        home = session.openHome();
    }

    @After
    public void close() {
        session.close();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aCardsExpensesOfTheMonthAreGroupedByKind() throws Exception {
        TarjetaVO card = (TarjetaVO) SessionCache.getInstance().getCards().get(0);
        Map<String, Object> expense = new HashMap<>(Map.of("NUM", "9", "CONCEPTO", "RESTAURANTE", "IMPORTE_CENTIMOS", "-3550",
                "OP_TIME_STAMP", String.valueOf(System.currentTimeMillis() / 1000), "MONEDA", "EUR"));
        for (Map<String, Object> atBank : session.server.store().list("tarjetas")) {
            if (card.getNumeroTarjeta().equals(atBank.get("NUMEROTARJETA"))) atBank.put("MOVIMIENTOS", new java.util.ArrayList<>(List.of(expense))); // this month's only one
        }

        // the card's menu: "Informe gastos"
        new ProductMenuController(home).openCardAction(10, card, null);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(InformeGastosTarjetaActivity.class.getName(), next.getComponent().getClassName());
        InformeGastosTarjetaActivity report = Robolectric.buildActivity(InformeGastosTarjetaActivity.class, next).setup().get();
        LinearLayout rows = session.waitFor(() -> report.findViewById(R.id.gastosListView));
        session.waitFor(() -> rows.getChildCount() == 1);

        assertEquals(View.VISIBLE, report.findViewById(R.id.pager).getVisibility());
        assertEquals("RESTAURANTE", ((TextView) rows.getChildAt(0).findViewById(R.id.gastoDescricion)).getText().toString());
        assertEquals("35,50 €", ((TextView) rows.getChildAt(0).findViewById(R.id.gastoEurValue)).getText().toString());
        assertTrue(((TextView) report.findViewById(R.id.selectedItemRow)).getText().toString().equals("Total"));
    }
}
