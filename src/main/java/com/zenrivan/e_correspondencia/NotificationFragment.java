/*
 * Shows the messages the integration already holds, read once when the view is built; nothing is
 * requested or reloaded here. Row actions from InboxAdapter go to the host activity's
 * ECorrespondenciaListener. onAttach requires the host to implement it, and the cast fails with
 * ClassCastException otherwise.
 */
package com.zenrivan.e_correspondencia;

import es.caixagalicia.activamovil.R;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrivan.BuzonIntegrationProvider;

import app.documents.CorrespondenceData;
import es.allatro.bancamovil.vo.DeferredSignatureSummary;
import evnotec.inbox.InboxAdapter;
import evnotec.inbox.MessageViewHolder;
import ui.callbacks.InboxCallbacks;

import java.util.Hashtable;

/**
 * The notifications step of the mailbox: the messages already loaded, without the pending
 * requests of the list. Row actions go to the host like the list's.
 */
public class NotificationFragment extends Fragment implements InboxCallbacks {

    ECorrespondenciaFragment.ECorrespondenciaListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement the listener.
        listener = (ECorrespondenciaFragment.ECorrespondenciaListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View v = inflater.inflate(R.layout.fragment_ecorrespondencia_listado, container, false);
        // Nothing is fetched here, so the error state never applies.
        v.findViewById(R.id.rl_error).setVisibility(View.GONE);
        RecyclerView recycler = v.findViewById(R.id.rv_correspondencia);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        CorrespondenceData stored = BuzonIntegrationProvider.getIntegration().getEcorrespondencia();
        // A missing store, or one without a message page, counts as empty.
        boolean empty = stored == null || stored.getMessagePage() == null;
        if (!empty) {
            // The copy carries only the message page, with an empty signature summary, so the
            // adapter gets no signature data from the stored one.
            CorrespondenceData messages = new CorrespondenceData();
            messages.setMessagePage(stored.getMessagePage());
            messages.setSignatureSummary(new DeferredSignatureSummary(new Hashtable<>()));
            // When empty, the recycler is left with no adapter.
            recycler.setAdapter(new InboxAdapter(getActivity(), messages, false, false, this));
        }
        // The no-messages layout is the only state shown when nothing is stored.
        v.findViewById(R.id.rl_sin_mensajes).setVisibility(empty ? View.VISIBLE : View.GONE);
        return v;
    }

    @Override
    public void onOpenMessage(String page) {
        listener.openDetail(page, null, this);
    }

    /**
     * Left empty: there is no host call to refresh this view's data.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public void onMessageAction(MessageViewHolder holder, int position, InboxAdapter adapter) {
        listener.openItem(holder, position, adapter);
    }

    @Override
    public void onDeleteMessage(String id) {
        listener.deleteItem(id);
    }

    @Override
    public void onShowError(String title, String text, int type) {
        listener.openMessage(title, text, type);
    }

    @Override
    public void onEmptyResult() {
        // An empty result sends the user to the host's signatures.
        listener.openSignatures();
    }

    @Override
    public void onDownloadAttachment(String parentId) {
        // A downloaded attachment is reported to the host as read, keyed by its parent id.
        listener.markAsRead(parentId);
    }
}
