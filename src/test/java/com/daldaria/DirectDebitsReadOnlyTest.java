/*
 * Sets the SessionController singleton's force-logout flag, walks to the first debit's receipts
 * through DirectDebitsScreensTest's helper, and checks that the cancel button is invisible, the
 * return button gone and the receipt's stored state still "L".
 */
package com.daldaria;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.controller.SessionController;
import es.caixagalicia.activamovil.R;
import testsupport.AppSession;

/** A read-only session (forced logout) sees the debit's receipts but is offered no action on them. */
@RunWith(RobolectricTestRunner.class)
public class DirectDebitsReadOnlyTest {

    private AppSession session;

    @Before
    public void signIn() throws Exception {
        session = AppSession.signIn();
    }

    @After
    public void close() {
        session.close();
    }

    @Test
    public void theReceiptsOfferNoActionAndTheDebitCannotBeCancelled() throws Exception {
        // Set before navigating, so every screen the helper opens is built with the flag already
        // on.
        SessionController.getInstance().setForceLogout(true);
        // shown[1] is the receipts screen and shown[2] its first row.
        Object[] shown = DirectDebitsScreensTest.receiptsOfTheFirstDebit(session);
        assertEquals(View.INVISIBLE, ((Activity) shown[1]).findViewById(R.id.botonBajaDomi).getVisibility());
        assertEquals(View.GONE, ((View) shown[2]).findViewById(R.id.btnDevolver).getVisibility());
        // Read straight from the session's store, showing the receipt's state was left as it was.
        assertEquals("L", session.server.store().list("recibos").get(0).get("ESTADO_ADEUDO"));
    }
}
