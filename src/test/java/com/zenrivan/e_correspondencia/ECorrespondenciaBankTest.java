package com.zenrivan.e_correspondencia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import bankserver.BankSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import app.documents.MessageItem;
import app.documents.NotificationData;
import app.documents.SolicitudDocumentacion;
import app.documents.SolicitudFirmas;
import buzon.subida.ECorrespondenciaAction;
import evnotec.inbox.InboxAdapter;
import evnotec.inbox.MessageViewHolder;
import es.caixagalicia.activamovil.R;

/**
 * The mailbox as the home opens it: the list joins the bank's messages with the pending signature
 * and documentation requests, and a message with metadata opens its detail.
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

    private static MessageViewHolder bound(ECorrespondenciaActivity activity, InboxAdapter adapter, int row) {
        MessageViewHolder holder = adapter.inflateViewHolder(new FrameLayout(activity), adapter.getItemViewType(row));
        adapter.bindItem(holder, row);
        return holder;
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
        assertEquals(List.of("Extracto febrero", "Nuevas condiciones"), messages);
        assertTrue(signature);
        assertEquals("SD1", request.getApiId());
    }

    @Test
    public void messageWithMetadataOpensItsDetail() throws Exception {
        ECorrespondenciaActivity activity = open();
        InboxAdapter adapter = activity.listFragment.getAdapter();
        int row = -1;
        for (int i = 0; i < adapter.getItems().size(); i++) {
            if ("Nuevas condiciones".equals(adapter.getItems().get(i).getTitle())) row = i;
        }
        MessageViewHolder holder = bound(activity, adapter, row);

        // tapping the row expands it and fetches its metadata from the bank
        adapter.onItemClick(holder, row);
        NotificationData message = (NotificationData) adapter.getItems().get(row);
        BankSession.until(() -> message.getMetadataRecord() != null);
        holder = bound(activity, adapter, row);
        holder.actionButton.performClick();

        Intent detail = shadowOf(activity).getNextStartedActivity();
        NotificationBuzonActivity shown = Robolectric.buildActivity(NotificationBuzonActivity.class, detail).setup().get();
        assertEquals("Nuevas condiciones", ((TextView) shown.findViewById(R.id.textViewAlertTitle)).getText().toString());
        assertEquals("Desde el 1 de abril cambian las condiciones de su cuenta",
                ((TextView) shown.findViewById(R.id.textViewAlertText)).getText().toString());
    }
}
