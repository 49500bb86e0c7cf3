package movements;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.movements2.MovementsSearchFragment;
import app.navigation.AccountDetailAction;
import es.allatro.bancamovil.reports.toxodetailmovements.ToxoMovimientosDetailActivity;
import es.caixagalicia.activamovil.R;
import testsupport.AppSession;

/**
 * Signed in, from the home: an account's movements screen shows the movements the stand-in
 * answers, searches them between two dates, and opens a movement's detail (its row). The card's
 * movements are in CardMovementsTest (one signed-in test a class).
 */
@RunWith(RobolectricTestRunner.class)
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

    static ToxoMovimientosDetailActivity opened(Activity home) {
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(ToxoMovimientosDetailActivity.class, next).setup().get();
    }

    /** The rows of the movements list (section headers left out), each bound as the list binds it. */
    static List<View> rows(RecyclerView list) {
        List<View> rows = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            if (holder.itemView.findViewById(R.id.movimientoConcepto) != null) rows.add(holder.itemView);
        }
        return rows;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void anAccountsMovementsAreListedSearchedAndOneOpened() throws Exception {
        new AccountDetailAction(home, 0, false).execute();
        ToxoMovimientosDetailActivity screen = opened(home);
        RecyclerView list = screen.findViewById(R.id.movementsList);
        session.waitFor(() -> rows(list).size() == 2);
        assertEquals("RECIBO LUZ", text(rows(list).get(0), R.id.movimientoConcepto));

        screen.findViewById(R.id.fab).performClick();
        MovementsSearchFragment search = (MovementsSearchFragment) screen.getSupportFragmentManager().findFragmentByTag("movimientos");
        search.searchBetween(1709510400000L, 1711843200000L); // 4 to 31 March 2024
        session.waitFor(() -> rows(list).size() == 1);
        assertEquals("RECIBO LUZ", text(rows(list).get(0), R.id.movimientoConcepto));

        rows(list).get(0).performClick(); // the row opens into the movement's detail
        assertEquals("2.500,00 EUR", text(rows(list).get(0), R.id.movimientoSaldo));
    }
}
