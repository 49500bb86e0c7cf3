package es.allatro.bancamovil.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.session.SessionCache;
import es.allatro.bancamovil.DeeplinkActivity;
import es.allatro.bancamovil.reports.informegastostarjetas.InformeGastosTarjetaActivity;
import es.caixagalicia.activamovil.R;
import testsupport.AppSession;

/**
 * The card expense report as the bank's link to it opens it: this month's expenses at the bank, by kind,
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
            if (card.getNumeroTarjeta().equals(atBank.get("NUMEROTARJETA"))) ((List<Map<String, Object>>) atBank.get("MOVIMIENTOS")).add(expense);
        }

        // the bank's link to the card's expense report
        Uri link = Uri.parse("braroto://tarjetas/" + card.getNotifHashId() + "/informe_de_gastos");
        Activity opener = Robolectric.buildActivity(DeeplinkActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup().get();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(opener).getNextStartedActivity();
        assertEquals(InformeGastosTarjetaActivity.class.getName(), next.getComponent().getClassName());
        InformeGastosTarjetaActivity report = Robolectric.buildActivity(InformeGastosTarjetaActivity.class, next).setup().get();
        LinearLayout rows = session.waitFor(() -> report.findViewById(R.id.gastosListView));
        View restaurant = session.waitFor(() -> {
            for (int i = 0; i < rows.getChildCount(); i++) {
                if ("RESTAURANTE".equals(((TextView) rows.getChildAt(i).findViewById(R.id.gastoDescricion)).getText().toString())) return rows.getChildAt(i);
            }
            return null;
        });

        assertEquals(View.VISIBLE, report.findViewById(R.id.pager).getVisibility());
        assertEquals("35,50 €", ((TextView) restaurant.findViewById(R.id.gastoEurValue)).getText().toString());
        assertTrue(((TextView) report.findViewById(R.id.selectedItemRow)).getText().toString().equals("Total"));
    }
}
