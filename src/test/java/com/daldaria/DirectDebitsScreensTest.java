package com.daldaria;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.direct_debit.actions.DebitActivityLauncher;
import app.melrato.ui.ReferenceFragment;
import es.caixagalicia.activamovil.R;
import testsupport.AppSession;

/**
 * Direct debits as the account menu opens them, signed in: the account's debits, one debit's
 * receipts, and a receipt returned after the confirmation the screen asks for.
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

    /** The account's debits, then the first one's receipts: the receipts screen and its first row. */
    static Object[] receiptsOfTheFirstDebit(AppSession session) throws InterruptedException {
        Activity account = Robolectric.buildActivity(Activity.class).setup().get();
        new DebitActivityLauncher(account, "20800000761234567890").start();
        DomiciliacionesActivity debits = Robolectric.buildActivity(DomiciliacionesActivity.class, next(session, account)).setup().get();
        ListView debitList = debits.findViewById(R.id.domiciliacionesList);
        session.waitFor(() -> debitList.getAdapter() != null && debitList.getAdapter().getCount() == 1);
        View debit = debitList.getAdapter().getView(0, null, debitList);
        assertEquals("IBERDROLA", ((TextView) debit.findViewById(R.id.melratoOrigen)).getText().toString());

        debit.performClick();
        RecibosDomiciliacionesActivity receipts = Robolectric.buildActivity(RecibosDomiciliacionesActivity.class, next(session, debits)).setup().get();
        ListView receiptList = receipts.findViewById(R.id.domiciliacionesList);
        session.waitFor(() -> receiptList.getAdapter() != null && receiptList.getAdapter().getCount() == 1);
        return new Object[]{receipts, receiptList.getAdapter().getView(0, null, receiptList)};
    }

    @Test
    public void debitsThenReceiptsThenOneReturned() throws Exception {
        Object[] shown = receiptsOfTheFirstDebit(session);
        RecibosDomiciliacionesActivity receipts = (RecibosDomiciliacionesActivity) shown[0];
        View receipt = (View) shown[1];
        assertEquals(View.GONE, receipt.findViewById(R.id.btnPagar).getVisibility());

        receipt.findViewById(R.id.btnDevolver).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        session.waitFor(() -> "D".equals(session.server.store().list("recibos").get(0).get("ESTADO_ADEUDO")));
        // the bank's answer is shown over the list
        session.waitFor(() -> receipts.getSupportFragmentManager().findFragmentByTag("REFERENCE") instanceof ReferenceFragment);
        assertEquals(View.VISIBLE, receipts.findViewById(R.id.domiciliacionesFragmentContainer).getVisibility());
    }
}
