package com.zenrivan.e_correspondencia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import bankserver.BankSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.documents.MessageItem;
import app.documents.NotificationData;
import app.documents.SolicitudDocumentacion;
import app.documents.SolicitudFirmas;
import buzon.subida.ECorrespondenciaAction;
import evnotec.inbox.InboxAdapter;
import es.caixagalicia.activamovil.R;
import testsupport.AppSession;
import testsupport.Mailbox;

/**
 * The mailbox as the home opens it: the list joins the bank's messages with the pending signature
 * and documentation requests, a message with metadata opens its detail, a message's PDF goes to a
 * viewer, and the toolbar's search finds messages by a word.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ECorrespondenciaBankTest {

    private BankSession bank;

    @Before
    public void login() throws Exception {
        bank = new BankSession();
    }

    @After
    public void stop() {
        bank.close();
    }

    private ECorrespondenciaActivity open() throws Exception {
        // the screen that opens it (home, inbox) is an activity
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        new ECorrespondenciaAction(app).execute();
        Intent opened = shadowOf(app).getNextStartedActivity();
        ECorrespondenciaActivity activity = Robolectric.buildActivity(ECorrespondenciaActivity.class, opened).setup().get();
        BankSession.until(() -> activity.listFragment != null && activity.listFragment.getAdapter() != null);
        return activity;
    }

    @Test
    public void listShowsMessagesAndPendingRequests() throws Exception {
        ECorrespondenciaActivity activity = open();
        InboxAdapter adapter = activity.listFragment.getAdapter();
        List<String> messages = new ArrayList<>();
        SolicitudDocumentacion request = null;
        boolean signature = false;
        for (MessageItem item : adapter.getItems()) {
            if (item instanceof NotificationData) messages.add(item.getTitle());
            if (item instanceof SolicitudDocumentacion && "GENERICO".equals(((SolicitudDocumentacion) item).getTipo())) request = (SolicitudDocumentacion) item;
            if (item instanceof SolicitudFirmas) signature = "SF1".equals(((SolicitudFirmas) item).getApiId());
        }
        assertEquals(List.of("Extracto febrero", "Nuevas condiciones", "Tarjeta Oro"), messages);
        assertTrue(signature);
        assertEquals("SD1", request.getApiId());
    }

    @Test
    public void messageWithMetadataOpensItsDetailWhoseOneButtonOpensItsLink() throws Exception {
        ECorrespondenciaActivity activity = Mailbox.open().get();
        NotificationData message = (NotificationData) activity.listFragment.getAdapter().getItems().stream()
                .filter(item -> "Nuevas condiciones".equals(item.getTitle())).findFirst().get();

        // tapping the row expands it and fetches its metadata from the bank, which gives it its details button
        Mailbox.row(activity, item -> item == message).itemView.performClick();
        BankSession.until(() -> message.getMetadataRecord() != null);
        Mailbox.row(activity, item -> item == message).actionButton.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();

        NotificationBuzonActivity shown = Robolectric.buildActivity(NotificationBuzonActivity.class, detail).setup().get();
        assertEquals("Nuevas condiciones", ((TextView) shown.findViewById(R.id.textViewAlertTitle)).getText().toString());
        assertEquals("Desde el 1 de abril cambian las condiciones de su cuenta",
                ((TextView) shown.findViewById(R.id.textViewAlertText)).getText().toString());
        // a plain message shows the one-button panel only, and its button opens the message's link
        assertFalse(shown.findViewById(R.id.btnDobleAceptar).isShown());
        assertFalse(shown.findViewById(R.id.btnDobleCancelar).isShown());
        AppSession.shown(shown, R.id.buttonAceptarMensaje, 0).performClick();
        assertEquals("https://example.com/nuevas-condiciones", shadowOf(shown).getNextStartedActivity().getDataString());
    }

    @Test
    public void aMessagesPdfIsDownloadedAndHandedToTheViewer() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ECorrespondenciaActivity activity = Mailbox.open().get();

        Intent viewer = Mailbox.tap(activity, item -> "Extracto febrero".equals(item.getTitle()));

        assertEquals("application/pdf", viewer.getType());
        File pdf = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "fichero.pdf");
        assertEquals("%PDF", new String(Files.readAllBytes(pdf.toPath()), 0, 4, StandardCharsets.ISO_8859_1));
    }

    @Test
    public void theMenusSearchListsTheMessagesWithTheWordTyped() throws Exception {
        ECorrespondenciaActivity activity = Mailbox.open().get();
        Toolbar toolbar = (Toolbar) AppSession.shown(activity, R.id.toolbar, 0);
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.search_menu, 0));

        EditText field = (EditText) AppSession.shown(activity, android.R.id.edit, 0);
        field.setText("condiciones");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        BankSession.until(() -> activity.searchFragment.getMailAdapter() != null);
        List<String> found = new ArrayList<>();
        for (MessageItem item : activity.searchFragment.getMailAdapter().getItems()) {
            if (item instanceof NotificationData) found.add(item.getTitle());
        }
        assertEquals(List.of("Nuevas condiciones"), found);
        AppSession.shown(activity.searchFragment.requireView(), R.id.rv_correspondencia, 0);
    }
}
