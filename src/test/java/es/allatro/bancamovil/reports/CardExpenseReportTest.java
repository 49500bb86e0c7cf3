/*
 * Adds a purchase at the bank to the session's first card, then opens that card's movements detail
 * from the home. It triggers the card report item in the detail's toolbar and checks that the
 * report groups the purchase under its concept with the chart pager visible. Each screen is built
 * from the intent the previous one started, and waitFor polls for asynchronous loads.
 */
package es.allatro.bancamovil.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppSession.shown;
import static testsupport.AppSession.tapOpens;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.widget.Toolbar;

import com.elroro.vo.TarjetaVO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.session.SessionCache;
import es.allatro.bancamovil.reports.toxodetailmovements.ToxoMovimientosDetailActivity;
import es.allatro.bancamovil.reports.informegastostarjetas.InformeGastosTarjetaActivity;
import es.caixagalicia.activamovil.R;
import testsupport.AppSession;

/**
 * The card expense report as the card's row opens it, through its detail's action bar: this month's expenses at the bank, by kind,
 * drawn in the month chart's list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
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
        // Takes the card as the app's session cache holds it; its number selects which bank entry
        // to change.
        TarjetaVO card = (TarjetaVO) SessionCache.getInstance().getCards().get(0);
        // Copies the entry into a HashMap so it can be changed. The timestamp is now, in seconds,
        // which keeps it in the current month; -3550 cents becomes the 35,50 € checked at the end,
        // without the sign.
        Map<String, Object> expense = new HashMap<>(Map.of("NUM", "9", "CONCEPTO", "RESTAURANTE", "IMPORTE_CENTIMOS", "-3550",
                "OP_TIME_STAMP", String.valueOf(System.currentTimeMillis() / 1000), "MONEDA", "EUR", "TIPO_FAC", "5", "TIPO_FAC_DESC", "COMPRA"));
        // Adds the expense to every stored card whose NUMEROTARJETA matches, before the report is
        // requested.
        for (Map<String, Object> atBank : session.server.store().list("tarjetas")) {
            if (card.getNumeroTarjeta().equals(atBank.get("NUMEROTARJETA"))) ((List<Map<String, Object>>) atBank.get("MOVIMIENTOS")).add(expense);
        }

        // the card's row, the report in its detail's action bar
        ToxoMovimientosDetailActivity detail = tapOpens(home, shown(home, R.id.tarjetasCellInsideLayout, 0), ToxoMovimientosDetailActivity.class);
        Menu bar = ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu();
        MenuItem item = null;
        // Matches menu items by title and keeps the last match.
        for (int i = 0; i < bar.size(); i++) if (bar.getItem(i).getTitle().equals(detail.getString(R.string.messages_titleCardReport))) item = bar.getItem(i);
        ((MenuItemImpl) item).invoke();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(InformeGastosTarjetaActivity.class.getName(), next.getComponent().getClassName());
        InformeGastosTarjetaActivity report = Robolectric.buildActivity(InformeGastosTarjetaActivity.class, next).setup().get();
        // Polls first for the list and then for the row, since the report loads after the activity
        // is set up.
        LinearLayout rows = session.waitFor(() -> report.findViewById(R.id.gastosListView));
        View restaurant = session.waitFor(() -> {
            for (int i = 0; i < rows.getChildCount(); i++) {
                if ("RESTAURANTE".equals(((TextView) rows.getChildAt(i).findViewById(R.id.gastoDescricion)).getText().toString())) return rows.getChildAt(i);
            }
            return null;
        });

        assertEquals(View.VISIBLE, report.findViewById(R.id.pager).getVisibility());
        assertEquals("35,50 €", ((TextView) restaurant.findViewById(R.id.gastoEurValue)).getText().toString());
        // The selected item row reads Total, not the name of a single kind.
        assertTrue(((TextView) report.findViewById(R.id.selectedItemRow)).getText().toString().equals("Total"));
    }
}
