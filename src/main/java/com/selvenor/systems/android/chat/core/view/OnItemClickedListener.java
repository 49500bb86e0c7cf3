/*
 * Callbacks for three kinds of tap on a message, each passed the tapped Message.
 */
package com.selvenor.systems.android.chat.core.view;

public interface OnItemClickedListener {

    public void onItemClick(final Message message);

    void onStopClick(final Message message);

    void onErrorClick(final Message message);
}
