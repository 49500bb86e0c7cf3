package es.allatro.bancamovil.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elroro.vo.CuentaVO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.menu.ProductMenuController;
import app.session.SessionCache;
import es.allatro.bancamovil.reports.otee.OteesActivity;
import es.caixagalicia.activamovil.R;
import testsupport.AppSession;

/**
 * An account's OTEEs as the account's menu opens them: the orders the bank keeps for the account
 * are listed on the emitted tab.
 */
@RunWith(RobolectricTestRunner.class)
public class OteesTest {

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

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void anAccountsOteesListTheOrdersSentFromIt() throws Exception {
        CuentaVO account = (CuentaVO) SessionCache.getInstance().getAccounts().get(0);
        // an order as AltaOTEE keeps it at the bank
        session.server.store().list("oteePuntuales").add(new HashMap<>(Map.of("ORIGEN", account.getNumeroCuenta(),
                "DESTINO", "20800000769876543210", "IMPORTE", "100,00", "CONCEPTO", "ALQUILER",
                "FECHA_EJECUCION", String.valueOf(System.currentTimeMillis()), "REFERENCIA", "OT1", "SECUENCIA_ID", "1")));

        // the account's menu: OTEEs
        new ProductMenuController(home).openAccountAction(8, account, null);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(OteesActivity.class.getName(), next.getComponent().getClassName());
        OteesActivity otees = Robolectric.buildActivity(OteesActivity.class, next).setup().get();
        RecyclerView list = session.waitFor(() -> {
            RecyclerView l = otees.findViewById(R.id.list);
            return l != null && l.getAdapter() != null && l.getAdapter().getItemCount() > 0 ? l : null;
        });

        // one date section with the order: its counterparty; tapped, it opens with its amount and state
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        assertEquals(2, rows.getItemCount());
        RecyclerView.ViewHolder order = rows.createViewHolder(list, rows.getItemViewType(1));
        rows.bindViewHolder(order, 1);
        assertTrue(texts(order.itemView).containsAll(List.of("2080", "20800000769876543210")));
        order.itemView.performClick();
        RecyclerView.ViewHolder opened = rows.createViewHolder(list, rows.getItemViewType(1));
        rows.bindViewHolder(opened, 1);
        List<String> shown = texts(opened.itemView);
        assertTrue(shown.toString(), shown.containsAll(List.of("100,00 €", "PENDIENTE")));
    }
}
