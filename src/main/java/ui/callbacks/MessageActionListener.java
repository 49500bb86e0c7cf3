/*
 * Reports a tap on an inbox row with its MessageViewHolder and adapter position.
 */
package ui.callbacks;

import evnotec.inbox.MessageViewHolder;

public interface MessageActionListener {
    void onItemClick(MessageViewHolder holder, int position);
}
