/*
 * Robolectric tests that drive the mailbox activity against a BankSession, which is opened before
 * each test and closed after it. The mailbox is reached either by running ECorrespondenciaAction
 * from a bare activity and building the activity from the intent it starts, or through
 * Mailbox.open. List loading, metadata fetches and searches finish asynchronously, so each test
 * polls with BankSession.until before asserting. Checks read the adapter's items by type, build
 * the started detail screen from its intent, read the PDF written to the app's documents folder,
 * and read the search fragment's adapter.
 */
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
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import bankserver.BankSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.documents.MessageItem;
import app.documents.NotificationData;
import app.documents.SolicitudDocumentacion;
import app.documents.SolicitudFirmas;
import buzon.subida.ECorrespondenciaAction;
import evnotec.inbox.InboxAdapter;
import evnotec.inbox.MessageViewHolder;
import es.caixagalicia.activamovil.R;
import testsupport.AppSession;
import testsupport.Mailbox;
import testsupport.Operations;

/**
 * The mailbox as the home opens it: the list joins the bank's messages with the pending signature
 * and documentation requests, a message with metadata opens its detail, a message's PDF goes to a
 * viewer, and the toolbar's search, over the list, finds messages by a word or from a date picked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ECorrespondenciaBankTest {

    /**
     * Session for the current test: login creates it and stop closes it. In this file the tests
     * call only the static BankSession.until, so the field serves just to keep the session open
     * for the test's length.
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

    /**
     * Builds a plain activity to act as the caller, runs the action, and takes the intent it
     * started from the caller's shadow. The mailbox is built from that intent, so it opens as it
     * would from the real entry point.
     */
    private ECorrespondenciaActivity open() throws Exception {
        // the screen that opens it (home, inbox) is an activity
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        new ECorrespondenciaAction(app).execute();
        Intent opened = shadowOf(app).getNextStartedActivity();
        ECorrespondenciaActivity activity = Robolectric.buildActivity(ECorrespondenciaActivity.class, opened).setup().get();
        // The list fragment and its adapter appear only after the asynchronous load, so callers
        // that read getAdapter() right away would otherwise get a null.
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
        // Each item is sorted by its type, and messages keep adapter order, so the assertion below
        // also checks their order. Each SolicitudFirmas overwrites the flag, so only the last one
        // decides. If no GENERICO documentation request exists, request stays null and the last
        // assertion fails with a NullPointerException.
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
        // findFirst().get() throws if no item has this title. The later row lookups compare by
        // identity (item == message), so they rely on the adapter still holding this same object.
        NotificationData message = (NotificationData) activity.listFragment.getAdapter().getItems().stream()
                .filter(item -> "Nuevas condiciones".equals(item.getTitle())).findFirst().get();

        // tapping the row expands it and fetches its metadata from the bank, which gives it its details button
        Mailbox.row(activity, item -> item == message).itemView.performClick();
        // The metadata arrives from the bank after the tap; only then does the row get its details
        // button.
        BankSession.until(() -> message.getMetadataRecord() != null);
        Mailbox.row(activity, item -> item == message).actionButton.performClick();
        // The button starts the detail screen; its intent is popped from the mailbox's queue of
        // started activities and then used to build that screen.
        Intent detail = shadowOf(activity).getNextStartedActivity();

        NotificationBuzonActivity shown = Robolectric.buildActivity(NotificationBuzonActivity.class, detail).setup().get();
        assertEquals("Nuevas condiciones", ((TextView) shown.findViewById(R.id.textViewAlertTitle)).getText().toString());
        assertEquals("Desde el 1 de abril cambian las condiciones de su cuenta",
                ((TextView) shown.findViewById(R.id.textViewAlertText)).getText().toString());
        // a plain message shows the one-button panel only, and its button opens the message's link
        assertFalse(shown.findViewById(R.id.btnDobleAceptar).isShown());
        assertFalse(shown.findViewById(R.id.btnDobleCancelar).isShown());
        AppSession.shown(shown, R.id.buttonAceptarMensaje, 0).performClick();
        // The one button starts an activity whose data URI must be the message's link.
        assertEquals("https://example.com/nuevas-condiciones", shadowOf(shown).getNextStartedActivity().getDataString());
    }

    @Test
    public void aMessagesPdfIsDownloadedAndHandedToTheViewer() throws Exception {
        // Granted before the mailbox opens, because the PDF is written under the app's external
        // files directory.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ECorrespondenciaActivity activity = Mailbox.open().get();

        // Mailbox.tap returns the intent that the tap on the matching row started, here the
        // viewer's.
        Intent viewer = Mailbox.tap(activity, item -> "Extracto febrero".equals(item.getTitle()));

        assertEquals("application/pdf", viewer.getType());
        File pdf = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "fichero.pdf");
        // The first four bytes are decoded as ISO-8859-1, which maps each byte to one character,
        // so this checks the PDF header rather than some other body. A file shorter than four
        // bytes makes the String constructor throw.
        assertEquals("%PDF", new String(Files.readAllBytes(pdf.toPath()), 0, 4, StandardCharsets.ISO_8859_1));
    }

    @Test
    public void theMenusSearchListsTheMessagesWithTheWordTypedOrFromADatePicked() throws Exception {
        ECorrespondenciaActivity activity = Mailbox.open().get();
        MessageItem offer = activity.listFragment.getAdapter().getItems().stream()
                .filter(item -> "Tarjeta Oro".equals(item.getTitle())).findFirst().get();
        // The row view is taken before the search opens, so the touch below can be aimed at a row
        // that the search then covers.
        View offerRow = Mailbox.row(activity, item -> item == offer).itemView;
        Toolbar toolbar = (Toolbar) AppSession.shown(activity, R.id.toolbar, 0);
        // performIdentifierAction returns true only when the menu item was handled.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.search_menu, 0));
        // Running the main looper lets the fragment transaction that adds the search commit, so
        // requireView below has a view.
        ShadowLooper.idleMainLooper();

        // the search is added over the list: it hides it and takes the finger on a row beneath
        View search = activity.searchFragment.requireView();
        assertTrue(search.isOpaque());
        Operations.finger(activity, offerRow);
        // The touch went to the search view above the row, so the row did not expand.
        assertFalse(offer.isExpanded());

        EditText field = (EditText) AppSession.shown(activity, android.R.id.edit, 0);
        field.setText("condiciones");
        // Fires the keyboard's search action, which starts the word search.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Passing null makes found wait only until the search fragment has any adapter.
        assertEquals(List.of("Nuevas condiciones"), found(activity, null));
        AppSession.shown(search, R.id.rv_correspondencia, 0);

        // tapping the field shows the date filters again; messages from 10/02/2024 on, with their categories
        AppSession.tap(field);
        Operations.tapText(search, "A partir de una fecha");
        // The picker is found by its fragment tag; if the tap did not show it, picker is null and
        // the next line throws.
        DatePickerDialog picker = (DatePickerDialog) activity.getSupportFragmentManager().findFragmentByTag("DatepickerDialogAPartir");
        // Calendar months are zero-based, so FEBRUARY is 1. Picking a day does not apply the
        // filter until OK is pressed.
        picker.onDayOfMonthSelected(2024, Calendar.FEBRUARY, 10);
        // The current results adapter is kept so that found waits for the new one the date search
        // puts in its place.
        InboxAdapter before = activity.searchFragment.getMailAdapter();
        AppSession.shown(picker.getDialog().getWindow().getDecorView(), R.id.mdtp_ok, 0).performClick();
        // Only messages dated on or after the picked day are listed, so "Tarjeta Oro" drops out.
        assertEquals(List.of("Extracto febrero", "Nuevas condiciones"), found(activity, before));
        assertEquals("A partir del 10/02/2024", field.getText().toString());
        RecyclerView results = (RecyclerView) AppSession.shown(search, R.id.rv_correspondencia, 0);
        // Each result's date line begins with its category name followed by " - ", for example
        // "Extractos - ".
        assertTrue(((MessageViewHolder) results.findViewHolderForAdapterPosition(0)).dateView.getText().toString().startsWith("Extractos - "));
        assertTrue(((MessageViewHolder) results.findViewHolderForAdapterPosition(1)).dateView.getText().toString().startsWith("Avisos - "));
    }

    /** The messages the search lists once its answer replaces the list before. */
    private static List<String> found(ECorrespondenciaActivity activity, InboxAdapter before) throws Exception {
        BankSession.until(() -> activity.searchFragment.getMailAdapter() != before);
        List<String> found = new ArrayList<>();
        for (MessageItem item : activity.searchFragment.getMailAdapter().getItems()) {
            if (item instanceof NotificationData) found.add(item.getTitle());
        }
        return found;
    }
}
