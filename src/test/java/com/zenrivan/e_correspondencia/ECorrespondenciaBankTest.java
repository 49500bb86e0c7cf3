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
import com.zenrivan.detalledocumentacionpendiente.DetalleDocumentacionPendienteDNIActivity;
import com.zenrivan.subidagenerica.SubidaGenericaActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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
 * and documentation requests, a pending documentation request opens the upload that fits its
 * type (the generic upload, the ID card's sides), and a message with metadata opens its detail.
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
    public void listShowsMessagesAndPendingRequestsAndOpensTheUploadOfARequest() throws Exception {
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

        // tapping the generic request's row opens the generic upload for that request
        bound(activity, adapter, adapter.getItems().indexOf(request)).rootView.performClick();
        Intent upload = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubidaGenericaActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals("SD1", upload.getStringExtra("API_ID"));
        assertEquals("GENERICO", upload.getStringExtra("TIPO"));
    }

    @Test
    public void anIdCardRequestOpensTheIdCardUploadWithAScreenPerSide() throws Exception {
        ECorrespondenciaActivity activity = open();
        InboxAdapter adapter = activity.listFragment.getAdapter();
        int row = -1;
        for (int i = 0; i < adapter.getItems().size(); i++) {
            if (adapter.getItems().get(i) instanceof SolicitudDocumentacion && "SD2".equals(((SolicitudDocumentacion) adapter.getItems().get(i)).getApiId())) row = i;
        }
        bound(activity, adapter, row).rootView.performClick();

        Intent upload = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetalleDocumentacionPendienteDNIActivity.class.getName(), upload.getComponent().getClassName());
        DetalleDocumentacionPendienteDNIActivity shown = Robolectric.buildActivity(DetalleDocumentacionPendienteDNIActivity.class, upload).setup().get();
        // the request's front and back come between the introduction and the end
        BankSession.until(() -> shown.getInfoPantallasObject() != null);
        assertEquals(4, shown.getInfoPantallasObject().getListaPantallas().size());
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
