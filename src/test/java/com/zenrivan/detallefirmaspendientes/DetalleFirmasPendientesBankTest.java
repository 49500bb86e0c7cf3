/*
 * Opens the mailbox, taps a pending-signature item and builds the detail activity from the intent
 * that tap produced. The test waits for the loaded title, checks the deadline, signs, and waits
 * for the final fragment and its messages. Continuing finishes the detail. The restarted mailbox
 * must then list no signature request but still list a documentation request.
 */
package com.zenrivan.detallefirmaspendientes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import bankserver.BankSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.documents.SolicitudDocumentacion;
import app.documents.SolicitudFirmas;
import com.zenrivan.e_correspondencia.ECorrespondenciaActivity;
import evnotec.inbox.InboxAdapter;
import testsupport.Mailbox;
import es.caixagalicia.activamovil.R;

/**
 * A pending signature tapped in the mailbox: its detail and deadline come from the stand-in,
 * signing it shows the bank's result, and the mailbox lists it no more.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DetalleFirmasPendientesBankTest {

    /**
     * A new bank session is made before each test and closed after it.
     */
    private BankSession bank;

    @Before
    public void login() throws Exception {
        bank = new BankSession();
    }

    @After
    public void stop() {
        bank.close();
    }

    private static String title(DetalleFirmasPendientesActivity activity) {
        // Reads the title of whichever fragment is currently in frameContainer, so the same helper
        // works for both the detail step and the final step.
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
        return ((TextView) shown.requireView().findViewById(R.id.tv_titulo)).getText().toString();
    }

    @Test
    public void theMailboxsRequestShowsItsDeadlineIsSignedAndLeavesTheList() throws Exception {
        ActivityController<ECorrespondenciaActivity> mailbox = Mailbox.open();
        // Taps the first mailbox item that is a signature request and returns the intent the tap
        // started.
        Intent opened = Mailbox.tap(mailbox.get(), item -> item instanceof SolicitudFirmas);
        // The mailbox is paused and stopped as if the detail covered it; it is restarted after the
        // detail finishes.
        mailbox.pause().stop();
        DetalleFirmasPendientesActivity activity = Robolectric.buildActivity(DetalleFirmasPendientesActivity.class, opened).setup().get();
        // The title appears only after the detail has loaded, so the test waits for it before
        // reading the deadline.
        BankSession.until(() -> "Firma de contrato".equals(title(activity)));
        // The deadline is compared exactly as it is displayed.
        assertEquals("15/01/2027", ((TextView) activity.findViewById(R.id.tv_fecha)).getText().toString());

        activity.findViewById(R.id.boton_aceptar).performClick();
        // Signing ends when the final fragment replaces the detail in the container.
        BankSession.until(() -> activity.getSupportFragmentManager().findFragmentById(R.id.frameContainer) instanceof DetalleFirmasPendientesFragment_Fin);
        assertEquals("Firma realizada", title(activity));
        assertEquals("Recibira el contrato firmado en su buzon",
                ((TextView) activity.findViewById(R.id.tv_contrato_info_texto)).getText().toString());

        // continue: back in the mailbox, which loads again, the request is no longer listed
        activity.findViewById(R.id.botoneraContinuar).performClick();
        BankSession.until(activity::isFinishing);
        // Restarting and resuming the mailbox makes it load again, so the list reflects the signed
        // request.
        mailbox.restart().resume();
        RecyclerView list = mailbox.get().findViewById(R.id.rv_correspondencia);
        // The wait ends once no signature request is left in the list.
        BankSession.until(() -> ((InboxAdapter) list.getAdapter()).getItems().stream().noneMatch(item -> item instanceof SolicitudFirmas));
        // A documentation request must still be listed, which shows the list reloaded rather than
        // emptied.
        assertTrue(((InboxAdapter) list.getAdapter()).getItems().stream().anyMatch(item -> item instanceof SolicitudDocumentacion));
    }
}
