/*
 * Base for data managers that holds the state subclasses share: the executor, the chat properties,
 * the joined rooms keyed by id, and a single action listener that receives every event.
 */
package com.selvenor.systems.android.chat.repository;

import com.selvenor.systems.android.chat.ApplicationClass;
import com.selvenor.systems.android.chat.core.presenter.ChatContract;
import com.selvenor.systems.android.chat.utilities.ChatProperties;

import java.util.Map;

public abstract class XMPPDataManager<V> extends ApplicationClass implements XMPPDataSource {

    DataManagerExecutor dataManagerExecutor;
    ChatProperties chatProperties;
    protected Map<String, V> activeChatRooms;
    private ChatContract.Presenter.OnActionListener onActionListener;

    /**
     * Replaces any earlier listener; only one listener is kept.
     */
    public void addOnActionListener(ChatContract.Presenter.OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }

    public boolean isLastActiveChatRoom(String multiUserSessionChat) {
        // True only when exactly one room is active and it is the given one; for example, rooms
        // {a} with "a" gives true, while {a, b} gives false.
        return this.activeChatRooms.size() == 1 &&
                this.activeChatRooms.get(multiUserSessionChat) != null;
    }

    public ChatContract.Presenter.OnActionListener getOnActionListener() {
        return this.onActionListener;
    }
}
