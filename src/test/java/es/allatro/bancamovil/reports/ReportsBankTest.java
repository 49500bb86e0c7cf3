/*
 * Opens the investment reports against a BankSession, with a bare Activity as the launching
 * screen. Each action starts an intent, and opened checks the intent's target class before
 * building that activity from it. texts gathers text depth-first from whole view trees, and
 * BankSession.until polls while data arrives. The securities test runs with a plain Application.
 * The funds test switches to App, first loads the funds, and then opens the fund from the session
 * cache.
 */
package es.allatro.bancamovil.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bankserver.BankSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import activa.model.ModelAction;
import app.investments.actions.FundsQueryAction;
import app.navigation.FundsDetailAction;
import app.navigation.ValoresAction;
import app.session.SessionCache;
import callbacks.ResultCallback;
import es.allatro.bancamovil.App;
import es.allatro.bancamovil.reports.inversiones.detalle.InversionesDetailActivity;
import es.allatro.bancamovil.reports.inversiones.detalle.fondos.FondoMovimientoRowDetailActivity;
import es.allatro.bancamovil.reports.valores.ValorDetailActivity;
import es.allatro.bancamovil.reports.valores.ValoresActivity;
import es.allatro.bancamovil.vo.Favorite;
import es.caixagalicia.activamovil.R;

/**
 * The reports as the app opens them, signed in against the bank stand-in: one test per report
 * family.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReportsBankTest {

    /**
     * Opens a new bank session for each test; stop closes it after each one.
     */
    private BankSession bank;
    private Activity home;

    @Before
    public void login() throws Exception {
        bank = new BankSession();
        // the screen that opens the reports (home, product menus) is an activity
        home = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stop() {
        bank.close();
    }

    /**
     * Consumes the next started intent, so each call matches the activity started just before it;
     * fails if that intent targets another class.
     */
    private static <T extends Activity> T opened(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /**
     * Collects texts depth-first, each parent before its children in child order; views that are
     * neither TextView nor ViewGroup add nothing.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    @Test
    public void securitiesAreGroupedByKindAndAHoldingShowsItsPurchases() throws Exception {
        new ValoresAction(home, "0001-0012345").execute();
        ValoresActivity deposit = opened(home, ValoresActivity.class);
        ViewGroup sections = deposit.findViewById(R.id.inversionDesgloseLayout);
        // Expects one section for the deposit's single kind of security; the wait ends once that
        // section is drawn.
        BankSession.until(() -> sections.getChildCount() == 1);
        List<String> shown = texts(sections);
        // Includes INDITEX's negative -120,00 EUR alongside IBERDROLA's 350,00 EUR.
        assertTrue(shown.toString(), shown.containsAll(List.of("Renta variable nacional", "IBERDROLA", "350,00 EUR", "INDITEX", "-120,00 EUR")));

        // tapping a holding opens its detail, which asks the bank for its purchases
        View iberdrola = ((ViewGroup) deposit.findViewById(R.id.inversionNombre).getParent());
        while (!iberdrola.hasOnClickListeners()) iberdrola = (View) iberdrola.getParent();
        // Climbs from the name's parent up to the first view with a click listener, which is the
        // row that opens the detail.
        iberdrola.performClick();
        ValorDetailActivity detail = opened(deposit, ValorDetailActivity.class);
        assertEquals("IBERDROLA", ((TextView) detail.findViewById(R.id.inversionDetalleNombre)).getText().toString());
        // 200 appears only once the purchases have come back, so the remaining values are read
        // after it.
        BankSession.until(() -> texts(detail.findViewById(R.id.inversionValoresLayout)).contains("200"));
        assertTrue(texts(detail.findViewById(R.id.inversionValoresLayout)).containsAll(List.of("300", "12,00 %", "-0,44 %")));
    }

    /**
     * Runs with App instead of the plain Application set on the class.
     */
    @Test
    @Config(application = App.class)
    public void aFundShowsItsMovementsAndAMovementItsDetail() throws Exception {
        // the home's investments card asks the bank for the funds, and opens the only one's detail
        CountDownLatch funds = new CountDownLatch(1);
        // Either callback releases the latch, so the wait ends whether the answer came as a plain
        // response or as a favorite.
        new FundsQueryAction(new ResultCallback() {
            @Override public void onResponse(Hashtable table, ModelAction.ScreenAction action) { funds.countDown(); }
            @Override public void onFavorite(Hashtable table, Favorite favorite) { funds.countDown(); }
        }).onStart();
        // Fails if no answer arrives within 20 seconds.
        assertTrue(funds.await(20, TimeUnit.SECONDS));
        // Takes the fund number from the first element of getScheduledPayments once the query has
        // answered.
        new FundsDetailAction(home, SessionCache.getInstance().getScheduledPayments().firstElement().getNumero()).execute();
        InversionesDetailActivity fund = opened(home, InversionesDetailActivity.class);
        RecyclerView movements = fund.findViewById(R.id.recyclerViewMovimientos);
        // Waits until the fund lists two movements.
        BankSession.until(() -> movements.getAdapter().getItemCount() == 2);

        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = movements.getAdapter();
        // Creates and binds the first row's holder by hand, which fills it and sets its click
        // handling without reading a laid-out child.
        RecyclerView.ViewHolder first = rows.createViewHolder(movements, rows.getItemViewType(0));
        rows.bindViewHolder(first, 0);
        first.itemView.performClick();
        FondoMovimientoRowDetailActivity detail = opened(fund, FondoMovimientoRowDetailActivity.class);
        // SUSCRIPCION is the first movement's concept.
        assertEquals("SUSCRIPCION", ((TextView) detail.findViewById(R.id.textViewConcepto)).getText().toString());
    }
}
