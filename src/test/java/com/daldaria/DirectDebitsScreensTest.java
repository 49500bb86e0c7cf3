package com.daldaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import es.allatro.bancamovil.reports.toxodetailmovements.ToxoMovimientosDetailActivity;
import app.melrato.ui.ReferenceFragment;
import es.caixagalicia.activamovil.R;
import testsupport.AppSession;

/**
 * Direct debits as the account's operations tab opens them, signed in: the account's debits, one
 * debit's receipts, a receipt returned and the debit cancelled, each after the confirmation the
 * screen asks for.
 */
@RunWith(RobolectricTestRunner.class)
public class DirectDebitsScreensTest {

    private AppSession session;

    @Before
    public void signIn() throws Exception {
        session = AppSession.signIn();
    }

    @After
    public void close() {
        session.close();
    }

    private static Intent next(AppSession session, Activity activity) throws InterruptedException {
        return session.waitFor(() -> shadowOf(activity).getNextStartedActivity());
    }

    /** The first shown row of a list, once laid out. */
    private static View firstRow(AppSession session, ListView list) throws InterruptedException {
        return session.waitFor(() -> list.getChildCount() > 0 ? list.getChildAt(0) : null);
    }

    /**
     * From the home: the first account's operations tab, its direct debits, then the first one's
     * receipts: the debits screen's controller, the receipts screen and its first row.
     */
    static Object[] receiptsOfTheFirstDebit(AppSession session) throws InterruptedException {
        Activity home = session.openHome();
        session.waitFor(() -> home.<View>findViewById(R.id.cuentaBgCenter)).performClick();
        Activity account = Robolectric.buildActivity(ToxoMovimientosDetailActivity.class, next(session, home)).setup().get();
        session.waitFor(() -> account.<View>findViewById(R.id.btn_domiciliaciones)).performClick();
        ActivityController<DomiciliacionesActivity> list = Robolectric.buildActivity(DomiciliacionesActivity.class, next(session, account)).setup();
        DomiciliacionesActivity debits = list.get();
        View debit = firstRow(session, debits.findViewById(R.id.domiciliacionesList));
        assertEquals("IBERDROLA", ((TextView) debit.findViewById(R.id.melratoOrigen)).getText().toString());

        debit.performClick();
        RecibosDomiciliacionesActivity receipts = Robolectric.buildActivity(RecibosDomiciliacionesActivity.class, next(session, debits)).setup().get();
        return new Object[]{list, receipts, firstRow(session, receipts.findViewById(R.id.domiciliacionesList))};
    }

    @Test
    public void debitsThenReceiptsThenOneReturnedThenTheDebitCancelled() throws Exception {
        Object[] shown = receiptsOfTheFirstDebit(session);
        @SuppressWarnings("unchecked")
        ActivityController<DomiciliacionesActivity> debits = (ActivityController<DomiciliacionesActivity>) shown[0];
        RecibosDomiciliacionesActivity receipts = (RecibosDomiciliacionesActivity) shown[1];
        View receipt = (View) shown[2];
        assertEquals(View.GONE, receipt.findViewById(R.id.btnPagar).getVisibility());

        receipt.findViewById(R.id.btnDevolver).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        session.waitFor(() -> "D".equals(session.server.store().list("recibos").get(0).get("ESTADO_ADEUDO")));
        // the bank's answer is shown over the list
        ReferenceFragment returned = session.waitFor(() -> (ReferenceFragment) receipts.getSupportFragmentManager().findFragmentByTag("REFERENCE"));
        assertEquals(View.VISIBLE, receipts.findViewById(R.id.domiciliacionesFragmentContainer).getVisibility());

        // the debit itself is cancelled from its receipts, and the list the answer's OK leads back to has it no more
        receipts.findViewById(R.id.botonBajaDomi).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        session.waitFor(() -> session.server.store().list("domiciliaciones").isEmpty());
        ReferenceFragment answer = session.waitFor(() -> { // the cancellation's answer, over the return's
            Fragment shownNow = receipts.getSupportFragmentManager().findFragmentByTag("REFERENCE");
            return shownNow != returned && shownNow instanceof ReferenceFragment ? (ReferenceFragment) shownNow : null;
        });
        session.waitFor(() -> answer.getOkItem() != null && answer.getOkItem().isVisible());
        ((androidx.appcompat.view.menu.MenuItemImpl) answer.getOkItem()).invoke();
        assertTrue(receipts.isFinishing());
        debits.pause().resume();
        session.waitFor(() -> debits.get().findViewById(R.id.domiciliacionesEmpty).getVisibility() == View.VISIBLE);
    }
}
