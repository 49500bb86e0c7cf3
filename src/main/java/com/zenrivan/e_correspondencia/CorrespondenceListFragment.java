package com.zenrivan.e_correspondencia;

import es.caixagalicia.activamovil.R;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.documents.CorrespondenceData;
import app.documents.MessageItem;
import evnotec.inbox.InboxAdapter;
import evnotec.inbox.MessageViewHolder;
import model.message.MessageFilter;
import ui.callbacks.InboxCallbacks;

/**
 * The mailbox list: pending requests, files, chats and the pages of messages. Its data is loaded
 * by the host (reload) each time it is shown; row actions go to the host's listeners.
 */
public class CorrespondenceListFragment extends Fragment implements InboxCallbacks {

    private RecyclerView mailRecycler;
    private View errorLayout;
    private View noMessagesLayout;
    private InboxAdapter adapter;

    CorrespondenceListListener listListener;
    ECorrespondenciaFragment.ECorrespondenciaListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View v = inflater.inflate(R.layout.fragment_ecorrespondencia_listado, container, false);
        mailRecycler = v.findViewById(R.id.rv_correspondencia);
        mailRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        errorLayout = v.findViewById(R.id.rl_error);
        noMessagesLayout = v.findViewById(R.id.rl_sin_mensajes);
        TextView retryText = v.findViewById(R.id.tv_reintentar);
        retryText.setOnClickListener(view -> listListener.reload());
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        listListener.reload();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listListener = (CorrespondenceListListener) context;
        listener = (ECorrespondenciaFragment.ECorrespondenciaListener) context;
    }

    /** Shows the data with a new adapter, then asks the host for the notification settings. */
    public void loadItems(CorrespondenceData data) {
        adapter = new InboxAdapter(getActivity(), data, true, false, this);
        mailRecycler.setAdapter(adapter);
        mailRecycler.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        noMessagesLayout.setVisibility(View.GONE);
        listListener.onLoadingMore();
    }

    public void showEmpty() {
        mailRecycler.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        noMessagesLayout.setVisibility(View.VISIBLE);
    }

    public void showError() {
        mailRecycler.setVisibility(View.GONE);
        noMessagesLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
    }

    public InboxAdapter getAdapter() {
        return adapter;
    }

    /** Scrolls to the row whose notification hash is the given one, if it is loaded. */
    public void scrollToItem(String hash) {
        for (int i = 0; i < adapter.getItems().size(); i++) {
            MessageItem item = adapter.getItems().get(i);
            if (hash.equalsIgnoreCase(item.getSubtitle())) {
                mailRecycler.scrollToPosition(i);
                return;
            }
        }
    }

    public void scrollToTop() {
        mailRecycler.scrollToPosition(0);
    }

    @Override
    public void onOpenMessage(String page) {
        listener.openDetail(page, null, this);
    }

    /** Asked by the adapter when it has no notification settings yet. */
    @Override
    public void onRefresh() {
        listListener.onLoadingMore();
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
        listener.openSignatures();
    }

    @Override
    public void onDownloadAttachment(String parentId) {
        listener.markAsRead(parentId);
    }

    /**
     * What the list needs from its host besides the row actions of ECorrespondenciaListener.
     */
    public interface CorrespondenceListListener {
        void reload();

        void onLoadingMore();

        String getScrollTargetId();

        void searchWithFilters(MessageFilter filter);
    }
}
