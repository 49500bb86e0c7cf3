/*
 * Seeds the server's store with one special purchase hired 65 days before today, signs in, and
 * walks from the home's card row and its operations tab to the special purchases list. The list's
 * first search comes back empty. The search panel then takes a start date 90 days back through the
 * date picker, and the single result row is bound by hand to read its amount and pending quotas.
 * Tapping the row records an intent from which the detail screen is built and checked. Every test
 * here runs on a 2000dp-tall screen.
 */
package es.allatro.bancamovil.reports.comprasespeciales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppSession.shown;
import static testsupport.AppSession.tapOpens;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import es.allatro.bancamovil.reports.toxodetailmovements.ToxoMovimientosDetailActivity;
import es.caixagalicia.activamovil.R;
import testsupport.AppSession;

/**
 * The special purchases report of a credit card, opened from its row's operations tab on the home: a purchase hired
 * 65 days ago is outside the first 30 days the list asks for, the search for an earlier start
 * lists it with its pending quotas, and its detail shows the card purchase it defers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SpecialPurchasesReportTest {

    /**
     * Set inside the test rather than before it, because the store is seeded between signing in
     * and opening the home.
     */
    private AppSession session;

    @After
    public void close() {
        session.close();
    }

    @Test
    public void theSearchListsAnOlderPurchaseAndItsDetailShowsWhatItDefers() throws Exception {
        session = AppSession.signIn();
        // Calendar.add rolls the month and year as needed, so 65 days back is right across
        // boundaries.
        Calendar opened = Calendar.getInstance();
        opened.add(Calendar.DAY_OF_MONTH, -65);
        // Map.of gives an immutable map, and the HashMap copy can be changed. IMPORTE_CENTIMOS
        // 48000 is the amount the list shows below as 480,00 €.
        session.server.store().list("comprasEspecialesAltas").add(new java.util.HashMap<>(Map.of("COLLECTION_KEY", "CE1",
                "LISTA_ID", List.of("5540500000005678-1"), "NUM_MESES", "6", "IMPORTE_CENTIMOS", "48000",
                "FECHA_ALTA", new SimpleDateFormat("dd-MM-yyyy").format(opened.getTime()))));
        // Opened only after the purchase is in the store.
        Activity home = session.openHome();
        // the credit card's row, its operations tab
        ToxoMovimientosDetailActivity card = tapOpens(home, shown(home, R.id.tarjetasCellInsideLayout, 1), ToxoMovimientosDetailActivity.class);
        ((TabLayout) card.findViewById(R.id.tabs)).getTabAt(1).view.performClick();
        ComprasEspecialesActivity list = tapOpens(card, shown(card, R.id.btn_compras_especiales, 0), ComprasEspecialesActivity.class);
        // An empty list here shows that the purchase falls outside the default search.
        session.waitFor(() -> list.findViewById(R.id.emptyLayout).getVisibility() == View.VISIBLE);

        // the search: from 90 days ago
        ((Toolbar) list.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(0, 0);
        assertEquals(View.VISIBLE, list.findViewById(R.id.comprasSearchFragment).getVisibility());
        list.findViewById(R.id.movementsSearchFromButton).performClick();
        // Idling lets the click add the picker's dialog fragment under its tag.
        ShadowLooper.idleMainLooper();
        DatePickerDialog picker = (DatePickerDialog) list.getSupportFragmentManager().findFragmentByTag("busquedaOteesDatePicker");
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DAY_OF_MONTH, -90);
        // Calendar.MONTH is zero-based and is passed to the picker unchanged.
        picker.onDayOfMonthSelected(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH));
        // Selecting a day only changes the picker; this call hands the date to the screen's
        // listener.
        picker.notifyOnDateListener();
        list.findViewById(R.id.movementsSearchOkButton).performClick();
        RecyclerView purchases = list.findViewById(R.id.recyclerViewMainCcontainer);
        // The adapter may be null at first, so it is checked before its count.
        session.waitFor(() -> purchases.getAdapter() != null && purchases.getAdapter().getItemCount() == 1);
        // The row is created with view type 0 and bound directly, instead of waiting for the
        // RecyclerView to lay it out.
        RecyclerView.ViewHolder row = purchases.getAdapter().createViewHolder(purchases, 0);
        purchases.getAdapter().bindViewHolder(row, 0);
        assertEquals("480,00 €", ((TextView) row.itemView.findViewById(R.id.txtImporteInicial)).getText().toString());
        assertEquals("4 plazos pendientes", ((TextView) row.itemView.findViewById(R.id.txtPlazosPendientes)).getText().toString());

        row.itemView.findViewById(R.id.containerCompra).performClick();
        // Built from the intent the row's tap recorded.
        DetalleComprasEspecialesActivity detail = Robolectric.buildActivity(DetalleComprasEspecialesActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        android.view.ViewGroup movements = detail.findViewById(R.id.contenedorMovimientos);
        // The deferred card purchase arrives as the container's only child.
        session.waitFor(() -> movements.getChildCount() == 1);
        assertEquals("ELECTRODOMESTICOS NORTE", ((TextView) movements.findViewById(R.id.movimientoConcepto)).getText().toString());
        assertEquals("480,00 €", ((TextView) detail.findViewById(R.id.txtImporteTotal)).getText().toString());
        // The quota count on the detail matches the pending count on the list row.
        assertEquals("4", ((TextView) detail.findViewById(R.id.txtNumeroPlazos)).getText().toString());
    }
}
