/*
 * A Robolectric test run on an AppSession that signs in before the test and closes after it. The
 * test clicks the home's mailbox button and builds the mailbox from the intent that was started.
 * It then taps the file's row and builds the documents screen from that intent. Last, it clicks
 * the first document, accepts the alert, and checks the type of the viewer intent. Because home
 * widgets, started intents and dialogs appear asynchronously, each step waits through
 * session.waitFor before acting.
 */
package com.zenrivan.e_correspondencia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import androidx.appcompat.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.documents.ProductVO;
import es.caixagalicia.activamovil.R;
import testsupport.AppSession;
import testsupport.Mailbox;

/**
 * The mailbox as a signed-in customer opens it: the home's action-bar mailbox button opens the
 * list, whose messages show their dates, and the customer's file opens its documents by name, each
 * of which a PDF viewer shows.
 */
@RunWith(RobolectricTestRunner.class)
public class MailboxFromHomeTest {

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
    public void theHomesMailboxButtonOpensTheMessagesWithTheirDatesAndTheFilesDocuments() throws Exception {
        Activity home = session.openHome();
        // The home adds the button after it loads, so the lookup is retried until it finds the
        // view.
        View button = session.waitFor(() -> home.findViewById(R.id.btnNotificaciones));
        assertTrue("the mailbox button is not shown", button.isShown());
        button.performClick();
        Intent opened = session.waitFor(() -> shadowOf(home).getNextStartedActivity());
        ECorrespondenciaActivity mailbox = Robolectric.buildActivity(ECorrespondenciaActivity.class, opened).setup().get();
        // Only the date after " - " is checked here; the category text before it is left out.
        assertTrue(Mailbox.row(mailbox, item -> "Extracto febrero".equals(item.getTitle())).dateView.getText().toString().endsWith(" - 01/03/2024"));

        // The customer's file appears in the mailbox as a ProductVO item, and tapping it starts
        // the documents screen.
        Intent documents = Mailbox.tap(mailbox, item -> item instanceof ProductVO);
        DocumentosExpedientesActivity file = Robolectric.buildActivity(DocumentosExpedientesActivity.class, documents).setup().get();
        ListView docs = file.findViewById(R.id.docsExpList);
        // ListView children are the rows laid out, so once there are exactly two, rows 0 and 1 can
        // be read directly.
        session.waitFor(() -> docs.getChildCount() == 2);
        assertEquals("En estudio", ((TextView) file.findViewById(R.id.expedienteEstado)).getText().toString());
        assertEquals("/expedientes/EXP1/tasacion.pdf", ((TextView) docs.getChildAt(0).findViewById(R.id.docExpDescripcion)).getText().toString());
        assertEquals("/expedientes/EXP1/oferta-vinculante.pdf", ((TextView) docs.getChildAt(1).findViewById(R.id.docExpDescripcion)).getText().toString());

        // a document's row fetches its PDF, which a viewer opens once the customer accepts the warning
        docs.getChildAt(0).performClick();
        // The supplier returns the dialog only when the latest one is a showing AlertDialog and
        // null otherwise, so the wait goes on until the warning is up.
        AlertDialog warning = session.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                ? (AlertDialog) ShadowDialog.getLatestDialog() : null);
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent viewer = session.waitFor(() -> shadowOf(file).getNextStartedActivity());
        assertEquals("application/pdf", viewer.getType());
    }
}
