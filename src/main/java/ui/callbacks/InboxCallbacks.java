/*
 * Callbacks for inbox events: an empty result, an action on a row with its holder, position and
 * InboxAdapter, an error with a message type, opening, downloading or deleting a message by
 * string, and a refresh.
 */
package ui.callbacks;

import evnotec.inbox.InboxAdapter;
import evnotec.inbox.MessageViewHolder;

public interface InboxCallbacks {
    public void onEmptyResult();
    public void onMessageAction(MessageViewHolder holder, int position, InboxAdapter adapter);
    public void onShowError(String title, String text, int messageType);
    public void onOpenMessage(String item);
    public void onDownloadAttachment(String item);
    public void onDeleteMessage(String item);
    public void onRefresh();
}
