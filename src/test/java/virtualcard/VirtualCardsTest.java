/*
 * Signs in with AppSession before each test and closes the session after it. The test then walks
 * the screens from the home to a card's detail, using tapOpens to build each screen from the
 * intent the previous one started. Checks read both the list shown and the records of app.server.
 * The tall-screen qualifier lets more rows be laid out, since shown only counts views with a width
 * and a height.
 */
package virtualcard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppSession.shown;
import static testsupport.AppSession.tapOpens;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import es.allatro.bancamovil.reports.tjvirtual.DetalleTarjetaVirtual;
import es.allatro.bancamovil.reports.tjvirtual.ListadoTarjetaVirtual;
import es.allatro.bancamovil.reports.toxodetailmovements.ToxoMovimientosDetailActivity;
import es.caixagalicia.activamovil.R;
import testsupport.AppSession;

/**
 * Virtual cards, signed in, from the home: the card's operations tab lists its virtual cards from
 * the bank, the search filters them by status; a card's detail reduces its limit and cancels it at
 * the bank.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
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

    /**
     * shown gives the row-th alias that is laid out and visible, and throws an AssertionError if
     * fewer are shown.
     */
    private static String alias(Activity screen, int row) {
        return ((TextView) shown(screen, R.id.textViewAliasTarjeta, row)).getText().toString();
    }

    /**
     * Counts the adapter's items, including rows not laid out.
     */
    private static int rows(Activity screen) {
        return ((RecyclerView) screen.findViewById(R.id.recyclerViewVCardList)).getAdapter().getItemCount();
    }

    /**
     * Opens the search, picks the status option, confirms, and then polls until loading ends with
     * the expected count. A false result keeps waitFor polling.
     */
    private void search(ListadoTarjetaVirtual screen, int state, int expected) throws Exception {
        shadowOf(screen).clickMenuItem(R.id.menu_buscar);
        shown(screen, state, 0).performClick();
        shown(screen, R.id.movementsSearchOkButton, 0).performClick();
        app.waitFor(() -> !screen.isLoading() && rows(screen) == expected);
    }

    @Test
    public void theListFiltersByStatusAndTheDetailReducesTheLimitAndCancelsTheCard() throws Exception {
        Activity home = app.openHome();
        // tapOpens lets a second pass, taps the first card cell, and asserts that the started
        // intent names ToxoMovimientosDetailActivity.
        ToxoMovimientosDetailActivity card = tapOpens(home, shown(home, R.id.tarjetasCellInsideLayout, 0), ToxoMovimientosDetailActivity.class);
        ((TabLayout) card.findViewById(R.id.tabs)).getTabAt(1).view.performClick();
        ListadoTarjetaVirtual screen = tapOpens(card, shown(card, R.id.btn_tj_virtual, 0), ListadoTarjetaVirtual.class);
        // The two virtual cards listed come from the bank's answer, so the test waits for them.
        app.waitFor(() -> !screen.isLoading() && rows(screen) == 2);
        assertEquals("Compras web", alias(screen, 0));
        assertEquals("Suscripciones", alias(screen, 1));

        // The cancelled filter leaves one card, and the active filter brings back both.
        search(screen, R.id.rl_estado_canceladas, 1);
        assertEquals("Viaje", alias(screen, 0));
        search(screen, R.id.rl_estado_activas, 2);

        // The waits below read LIMITE and ESTADO from this entry, the second record the server
        // lists.
        Map<String, Object> atTheBank = app.server.store().list("tarjetasVirtuales").get(1);
        DetalleTarjetaVirtual detail = tapOpens(screen, shown(screen, R.id.textViewAliasTarjeta, 1), DetalleTarjetaVirtual.class);
        // the reduce button shows once the window's enter transition ends, which Robolectric does not run
        detail.findViewById(R.id.fab).performClick();
        // Digits are appended one at a time, as keys are typed, rather than set as one text.
        EditText amount = (EditText) shown(detail, R.id.tjVirtualReducirAutorizadoImporteEdit, 0);
        amount.getText().append("4");
        amount.getText().append("0");
        shown(detail, R.id.continueButton, 0).performClick();
        // The limit the server keeps is written with a decimal comma, so 40 is expected as
        // "40,00".
        app.waitFor(() -> "40,00".equals(atTheBank.get("LIMITE")));
        app.waitFor(() -> detail.findViewById(R.id.textViewBotonCancelar).isShown()); // once the app has the bank's answer

        // Cancelling asks first, and the latest dialog's positive button confirms.
        shown(detail, R.id.textViewBotonCancelar, 0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for both the bank's status and the hidden button.
        app.waitFor(() -> "CANCELADA".equals(atTheBank.get("ESTADO"))
                && detail.findViewById(R.id.textViewBotonCancelar).getVisibility() == View.GONE);
    }
}
