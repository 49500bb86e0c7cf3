package movements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static testsupport.AppSession.shown;
import static testsupport.AppSession.tapOpens;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import es.allatro.bancamovil.reports.toxodetailmovements.ToxoMovimientosDetailActivity;
import es.caixagalicia.activamovil.R;
import testsupport.AppSession;

/**
 * Signed in, from the home: an account's movements (its row's movements button) shows the movements
 * the stand-in answers, searches them between two days picked in the calendar, and a movement opens
 * into its detail (its row). The card's movements are in CardMovementsTest (one signed-in test a class).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MovementsTest {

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

    static String text(Activity screen, int id, int n) {
        return ((TextView) shown(screen, id, n)).getText().toString();
    }

    /** The movements a person sees in the list. */
    static int shownRows(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.movementsList);
        if (!list.isShown()) return 0;
        int rows = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            View concept = list.getChildAt(i).findViewById(R.id.movimientoConcepto);
            if (concept != null && concept.getHeight() > 0) rows++;
        }
        return rows;
    }

    /** Picks a day in the calendar the date opens and accepts it. */
    private static void pick(ToxoMovimientosDetailActivity screen, int date, String tag, int year, int month, int day) {
        shown(screen, date, 0).performClick();
        ShadowLooper.idleMainLooper();
        DatePickerDialog calendar = (DatePickerDialog) screen.getSupportFragmentManager().findFragmentByTag(tag);
        calendar.onDayOfMonthSelected(year, month, day);
        shown(calendar.getDialog().getWindow().getDecorView(), R.id.mdtp_ok, 0).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void anAccountsMovementsAreListedSearchedAndOneOpened() throws Exception {
        ToxoMovimientosDetailActivity screen = tapOpens(home, shown(home, R.id.cuentasDirectMovimientos, 0), ToxoMovimientosDetailActivity.class);
        session.waitFor(() -> shownRows(screen) == 2);
        assertEquals("RECIBO LUZ", text(screen, R.id.movimientoConcepto, 0));

        shown(screen, R.id.fab, 0).performClick();
        pick(screen, R.id.tv_seleccion_desde, "DatepickerdialogDesde", 2024, 2, 4); // 4 to 31 March 2024
        pick(screen, R.id.tv_seleccion_hasta, "DatepickerdialogHasta", 2024, 2, 31);
        shown(screen, R.id.movementsSearchOkButton, 0).performClick();
        session.waitFor(() -> shownRows(screen) == 1);
        assertEquals("RECIBO LUZ", text(screen, R.id.movimientoConcepto, 0));
        assertFalse(screen.findViewById(R.id.noMovementsContainer).isShown());

        AppSession.tap(shown(screen, R.id.movimientoConcepto, 0)); // the row opens into the movement's detail
        assertEquals("2.500,00 EUR", text(screen, R.id.movimientoSaldo, 0));
    }
}
