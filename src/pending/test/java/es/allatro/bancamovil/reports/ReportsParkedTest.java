package es.allatro.bancamovil.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elroro.vo.CuentaVO;
import com.elroro.vo.TarjetaVO;
import com.zenrivan.MailboxBank;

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
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.action.PosicionGlobalAction;
import app.navigation.CardReportAction;
import app.navigation.OteesAction;
import app.session.SessionCache;
import es.allatro.bancamovil.App;
import es.allatro.bancamovil.reports.informegastostarjetas.InformeGastosTarjetaActivity;
import es.allatro.bancamovil.reports.otee.OteesActivity;
import es.allatro.bancamovil.vo.MonthlySummary;
import es.caixagalicia.activamovil.R;

/**
 * Parked report families (see the README): the card expense report (its month chart still looks
 * up views its row layouts lack) and an account's OTEEs (the emitted list stays empty).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
@SuppressWarnings("unchecked")
public class ReportsParkedTest {

    private MailboxBank bank;
    private Activity home;

    @Before
    public void login() throws Exception {
        bank = new MailboxBank();
        home = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stop() {
        bank.stop();
        org.koin.core.context.GlobalContextExtKt.stopKoin();
    }

    private static <T extends Activity> T opened(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    @Test
    public void aCardsExpensesOfTheMonthAreGroupedByKind() throws Exception {
        // the home loads the customer's products; an expense of this month is at the bank
        CountDownLatch position = new CountDownLatch(1);
        new PosicionGlobalAction(home, (table, favorite) -> position.countDown()).onStart();
        assertTrue(position.await(20, TimeUnit.SECONDS));
        TarjetaVO card = (TarjetaVO) SessionCache.getInstance().getCards().firstElement();
        Map<String, Object> expense = new HashMap<>(Map.of("NUM", "9", "CONCEPTO", "RESTAURANTE", "IMPORTE_CENTIMOS", "-3550",
                "OP_TIME_STAMP", String.valueOf(System.currentTimeMillis() / 1000), "MONEDA", "EUR"));
        for (Map<String, Object> atBank : bank.server.store().list("tarjetas")) {
            if (card.getNumeroTarjeta().equals(atBank.get("NUMEROTARJETA"))) ((List<Map<String, Object>>) atBank.get("MOVIMIENTOS")).add(expense);
        }

        // the card's menu opens this month's report
        CardReportAction.create(home, card).launch();
        InformeGastosTarjetaActivity report = opened(home, InformeGastosTarjetaActivity.class);
        MailboxBank.waitFor(() -> report.getInvestment() != null);
        MonthlySummary kind = report.getInvestment().getDocuments().firstElement();
        assertEquals("RESTAURANTE", kind.getDescription());
        assertEquals(1, kind.getMonth());
        assertEquals(View.VISIBLE, report.findViewById(R.id.pager).getVisibility());
        assertEquals(View.GONE, report.findViewById(R.id.infoNoDataMonth).getVisibility());
    }

    @Test
    public void anAccountsOteesListTheTransfersOrderedFromIt() throws Exception {
        CountDownLatch position = new CountDownLatch(1);
        new PosicionGlobalAction(home, (table, favorite) -> position.countDown()).onStart();
        assertTrue(position.await(20, TimeUnit.SECONDS));
        CuentaVO account = (CuentaVO) SessionCache.getInstance().getAccounts().firstElement();
        bank.server.store().list("oteePuntuales").add(new HashMap<>(Map.of("ORIGEN", account.getNumeroCuenta(), "IMPORTE", "100,00",
                "FECHA", "01/03/2024", "ESTADO", "PENDIENTE", "REFERENCIA", "OT1", "SECUENCIA_ID", "1")));

        // the account's menu opens its OTEEs; the ones ordered once list first
        new OteesAction(home, account).launch();
        OteesActivity otees = opened(home, OteesActivity.class);
        MailboxBank.waitFor(() -> {
            View list = otees.findViewById(R.id.list);
            return list != null && ((RecyclerView) list).getAdapter() != null && ((RecyclerView) list).getAdapter().getItemCount() == 1;
        });
    }
}
