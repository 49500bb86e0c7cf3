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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.controller.SessionController;
import app.direct_debit.actions.DebitActivityLauncher;
import app.melrato.ui.ReferenceFragment;
import bankserver.BankSession;
import es.caixagalicia.activamovil.R;

/**
 * Direct debits as the account menu opens them: the account's debits, one debit's receipts, and a
 * receipt returned after the confirmation the screen asks for; a read-only session is offered no
 * action on them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DirectDebitsScreensTest {

    private BankSession bank;

    @Before
    public void open() throws Exception {
        bank = new BankSession();
    }

    @After
    public void close() {
        SessionController.getInstance().setForceLogout(false);
        bank.close();
    }

    private static Intent next(Activity activity) throws InterruptedException {
        BankSession.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The account's debits, then the first one's receipts; answers the receipts screen and its first row. */
    private static Object[] receiptsOfTheFirstDebit() throws InterruptedException {
        Activity account = Robolectric.buildActivity(Activity.class).setup().get();
        new DebitActivityLauncher(account, "20800000761234567890").start();
        DomiciliacionesActivity debits = Robolectric.buildActivity(DomiciliacionesActivity.class, next(account)).setup().get();
        ListView debitList = debits.findViewById(R.id.domiciliacionesList);
        BankSession.until(() -> debitList.getAdapter() != null && debitList.getAdapter().getCount() == 1);
        View debit = debitList.getAdapter().getView(0, null, debitList);
        assertEquals("IBERDROLA", ((TextView) debit.findViewById(R.id.melratoOrigen)).getText().toString());

        debit.performClick();
        RecibosDomiciliacionesActivity receipts = Robolectric.buildActivity(RecibosDomiciliacionesActivity.class, next(debits)).setup().get();
        ListView receiptList = receipts.findViewById(R.id.domiciliacionesList);
        BankSession.until(() -> receiptList.getAdapter() != null && receiptList.getAdapter().getCount() == 1);
        return new Object[]{receipts, receiptList.getAdapter().getView(0, null, receiptList)};
    }

    @Test
    public void debitsThenReceiptsThenOneReturned() throws Exception {
        Object[] shown = receiptsOfTheFirstDebit();
        RecibosDomiciliacionesActivity receipts = (RecibosDomiciliacionesActivity) shown[0];
        View receipt = (View) shown[1];
        assertEquals(View.GONE, receipt.findViewById(R.id.btnPagar).getVisibility());

        receipt.findViewById(R.id.btnDevolver).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        BankSession.until(() -> "D".equals(bank.data("recibos").get(0).get("ESTADO_ADEUDO")));
        // the bank's answer is shown over the list
        BankSession.until(() -> receipts.getSupportFragmentManager().findFragmentByTag("REFERENCE") instanceof ReferenceFragment);
        assertEquals(View.VISIBLE, receipts.findViewById(R.id.domiciliacionesFragmentContainer).getVisibility());
    }

    @Test
    public void aReadOnlySessionSeesTheReceiptsButNoActionOnThem() throws Exception {
        SessionController.getInstance().setForceLogout(true);
        Object[] shown = receiptsOfTheFirstDebit();
        assertEquals(View.INVISIBLE, ((Activity) shown[0]).findViewById(R.id.botonBajaDomi).getVisibility());
        assertEquals(View.GONE, ((View) shown[1]).findViewById(R.id.btnDevolver).getVisibility());
        assertEquals("L", bank.data("recibos").get(0).get("ESTADO_ADEUDO"));
    }
}
