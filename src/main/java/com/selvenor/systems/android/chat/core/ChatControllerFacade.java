package com.selvenor.systems.android.chat.core;

import com.selvenor.systems.android.chat.core.view.ChatController;

/**
 * Workgroups passed in here compare equal by JID alone, so different instances with the same JID
 * stand for the same workgroup.
 */
public interface ChatControllerFacade {

    void registerOnUserActionListener(ChatController.OnUserActionListener onUserActionListener);

    void registerOnNotificationListener(ChatController.OnNotificationListener miniChatController);

    void registerOnConnectionErrorListener(ChatController.OnConnectionErrorListener miniChatController);

    void registerOnManagePermissionsListener(ChatController.OnManagePermissionsListener onManagePermissionsListener);

    void registerOnWorkGroupChatOpenedListener(ChatController.OnWorkGroupChatOpenedListener onWorkGroupChatOpenedListener);

    void close();

    boolean addOrChangeWorkGroup(WorkGroup coreWorkGroup);

    /**
     * Opens the chat window of the specified workgroup
     * @param workGroup The WorkGroup to open the chat window for
     */
    void openChat(WorkGroup workGroup);

    /**
     * Opens the buttons of the chat button menu.
     */
    void openChatFabMenu();

    /**
     * Shows or hides the chat status button according to the specified parameter
     * @param visible true to show the chat status button, false to hide it
     */
    void showChatFab(boolean visible);

    /**
     * Hides the chat status button
     */
    void hideChatFab();

    /**
     * Hide visible chat window or the dialog buttons of the chat button menu
     * @return Returns true if the chat view was visible, false otherwise
     */
    boolean hideVisibleChat();

    /**
     * @return Returns the visible workgroup or null if no chat window is visible
     */
    WorkGroup getVisibleWorkgroup();
}
