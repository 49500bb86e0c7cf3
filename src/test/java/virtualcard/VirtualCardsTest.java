package virtualcard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.LinkedHashMap;
import java.util.Map;

import app.navigation.VirtualCardListActivityAction;
import app.session.SessionCache;
import es.allatro.bancamovil.reports.tjvirtual.DetalleTarjetaVirtual;
import es.allatro.bancamovil.reports.tjvirtual.ListadoTarjetaVirtual;
import es.caixagalicia.activamovil.R;
import testsupport.AppSession;

/**
 * Virtual cards, signed in: the card's menu action lists its virtual cards from the bank, the
 * search filters them by status; a card's detail reduces its limit and cancels it at the bank.
 */
@RunWith(RobolectricTestRunner.class)
public class VirtualCardsTest {

    private AppSession app;

    @Before
    public void signIn() throws Exception {
        app = AppSession.signIn();
    }

    @After
    public void close() {
        app.close();
    }

    private Map<String, Object> virtualCard(String number, String alias, String status) {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("TJ_VIRTUAL", number);
        v.put("TARJETA", "4940190000001234");
        v.put("ALIAS", alias);
        v.put("LIMITE", "200,00");
        v.put("CADUCIDAD", "12/27");
        v.put("MONEDA", "EUR");
        v.put("ESTADO", status);
        app.server.store().list("tarjetasVirtuales").add(v);
        return v;
    }

    private ListadoTarjetaVirtual openList() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VirtualCardListActivityAction.create(host, SessionCache.getInstance().findCard("4940190000001234")).launch();
        return Robolectric.buildActivity(ListadoTarjetaVirtual.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    private static String aliasAt(RecyclerView list, int row) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return ((TextView) list.getChildAt(row).findViewById(R.id.textViewAliasTarjeta)).getText().toString();
    }

    @Test
    public void theListFiltersByStatusAndTheDetailReducesTheLimitAndCancelsTheCard() throws Exception {
        Map<String, Object> atTheBank = virtualCard("4000000000000011", "Compras web", "ACTIVA");
        virtualCard("4000000000000029", "Viaje", "CANCELADA");
        ListadoTarjetaVirtual screen = openList();
        RecyclerView list = screen.findViewById(R.id.recyclerViewVCardList);
        app.waitFor(() -> !screen.isLoading());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Compras web", aliasAt(list, 0));

        list.getChildAt(0).performClick();
        DetalleTarjetaVirtual detail = Robolectric.buildActivity(DetalleTarjetaVirtual.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        detail.findViewById(R.id.fab).performClick();
        // the amount field takes no 0 into an empty field at once (the keyboard types digit by digit)
        ((TextView) detail.findViewById(R.id.tjVirtualReducirAutorizadoImporteEdit)).setText("175");
        detail.findViewById(R.id.continueButton).performClick();
        app.waitFor(() -> "175,00".equals(atTheBank.get("LIMITE")));

        detail.findViewById(R.id.textViewBotonCancelar).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.waitFor(() -> "CANCELADA".equals(atTheBank.get("ESTADO"))
                && detail.findViewById(R.id.textViewBotonCancelar).getVisibility() == View.GONE);

        shadowOf(screen).clickMenuItem(R.id.menu_buscar);
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.rl_estado_canceladas).performClick();
        screen.findViewById(R.id.movementsSearchOkButton).performClick();
        app.waitFor(() -> !screen.isLoading() && list.getAdapter().getItemCount() == 2);
    }
}
