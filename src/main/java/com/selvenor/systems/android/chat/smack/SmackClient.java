package com.selvenor.systems.android.chat.smack;

import com.selvenor.systems.android.chat.smack.connection.ConnectionService;
import com.selvenor.systems.android.chat.smack.connection.CustomBoshConnection;
import com.selvenor.systems.android.chat.smack.managers.GetRoosterManager;
import com.selvenor.systems.android.chat.smack.managers.JoinQueueManager;
import com.selvenor.systems.android.chat.smack.managers.RequestSlotManager;
import com.selvenor.systems.android.chat.smack.managers.RoomMessageHistoryManager;
import com.selvenor.systems.android.chat.smack.model.AttachedMessageElement;
import com.selvenor.systems.android.chat.smack.model.AttachedMessageProvider;
import com.selvenor.systems.android.chat.smack.model.MultiUserChatRoom;
import com.selvenor.systems.android.chat.smack.model.ReadMessageElement;
import com.selvenor.systems.android.chat.smack.model.ReadMessageProvider;
import com.selvenor.systems.android.chat.smack.model.ReceiptsExtensionElement;
import com.selvenor.systems.android.chat.smack.model.RoomMessageHistory;
import com.selvenor.systems.android.chat.smack.model.SmackError;
import com.selvenor.systems.android.chat.smack.requests.SatisfactionRequest;
import com.selvenor.systems.android.chat.utilities.ChatProperties;
import com.selvenor.systems.android.chat.utilities.Logger;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.StanzaExtensionFilter;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.StanzaError;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.jivesoftware.smackx.chatstates.packet.ChatStateExtension;
import org.jivesoftware.smackx.muc.InvitationListener;
import org.jivesoftware.smackx.muc.MUCAffiliation;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.muc.packet.MUCAdmin;
import org.jivesoftware.smackx.muc.packet.MUCItem;
import org.jivesoftware.smackx.muc.packet.MUCUser;
import org.jxmpp.stringprep.XmppStringprepException;

import org.jxmpp.jid.BareJid;
import org.jxmpp.jid.EntityJid;
import org.jxmpp.jid.Jid;

import org.jxmpp.jid.impl.JidCreate;

/**
 * Smack Client for custom built Xmpp connection
 */
public class SmackClient implements ConnectionListener {

    private static final int COMPLETE_PERCENTAGE = 100;
    private static final Logger LOG = Logger.getLogger(SmackClient.class);
    private AbstractXMPPConnection connection;
    private SmackCallbacks callBacks;
    private StanzaListener packetListener;
    private StanzaListener mucUserPresence;
    private StanzaFilter messageFilter;
    private StanzaFilter mucUserPresenceFilter;
    private Map<BareJid, MultiUserChatRoom> chatRooms;
    private InvitationListener invitationListener;


    /**
     * Smack client constructor to get the rest of the needed listeners
     * Needs a Smack Callback object to give notice of all the internal packets received and sent
     *
     * @param smackCallback (see @link SmackCallbacks) interface to implement to get all the internal packets received and sent
     */
    public SmackClient(SmackCallbacks smackCallback) {
        callBacks = smackCallback;
        chatRooms = new HashMap<>();
        initListeners();
    }

    /**
     * Init the listeners and their filters
     */
    private void initListeners() {
        // Providers are registered globally, keyed by element name and namespace. Without them,
        // the typed getExtension calls for "rbody" and "read" in messageReceived would not return
        // AttachedMessageElement or ReadMessageElement.
        ProviderManager.addExtensionProvider("rbody",
                "http://jabber.org/protocol/httpbind", new AttachedMessageProvider());
        ProviderManager.addExtensionProvider("read",
                "http://jabber.org/protocol/httpbind", new ReadMessageProvider());

        messageFilter = new StanzaTypeFilter(Message.class);
        // Matches presences that carry the MUC user extension, which the mucUserPresence listener
        // reads.
        mucUserPresenceFilter = new AndFilter(new StanzaTypeFilter(Presence.class), new StanzaExtensionFilter(MUCUser.NAMESPACE));
        packetListener = new StanzaListener() {
            @Override
            public void processStanza(Stanza stanza) {
                // This cast holds only if the listener is registered together with
                // getMessageFilter(). Message types other than groupchat and error are ignored.
                Message message = (Message) stanza;
                LOG.debug("Stanza received :---> " + stanza + "Extensions -->" + stanza.getExtensions());
                LOG.debug("Stanza received xml :---> " + stanza.toXML(""));
                if (Message.Type.groupchat.equals(message.getType())) {
                    messageReceived(message);
                } else if (Message.Type.error.equals(message.getType())) {
                    errorMessageReceived(message);
                }
            }
        };
        mucUserPresence = new StanzaListener() {
            @Override
            public void processStanza(Stanza presence) {
                LOG.debug("presence received :---> " + presence.toXML(""));
                final MUCUser mucUser = (MUCUser) presence.getExtension(MUCUser.NAMESPACE);
                // Only presences whose MUC item has member affiliation are handled. The two else
                // branches below bind to the status 110 check, so all three cases apply only to
                // members.
                if(mucUser!=null && mucUser.getItem() !=null && mucUser.getItem().getAffiliation().equals(MUCAffiliation.member))
                    if (mucUser.getStatus().contains(MUCUser.Status.PRESENCE_TO_SELF_110))
                        onJoined(presence.getFrom().asBareJid());
                    else if (mucUser.getStatus().contains(MUCUser.Status.BANNED_301) || mucUser.getStatus().contains(MUCUser.Status.KICKED_307)) {
                        callBacks.onSmackXMPPError(SmackError.builder()
                                .setSmackErrorType(SmackError.SmackErrorType.REMOVED_FROM_CHAT).setMultiUserChatRoom(chatRooms.get(presence.getFrom().asBareJid())).build());
                    } else if(!mucUser.getItem().getJid().asBareJid().equals(connection.getUser().asBareJid())){
                        callBacks.onStatusUpdated(chatRooms.get(presence.getFrom().asBareJid()), presence.getFrom().getResourceOrNull(), ((Presence) presence).getType().equals(Presence.Type.available));
                    }
            }
        };
    }


    /**
     * On Message Received callback
     *
     * @param messageReceived Message received from Custom Bosh Connection
     */
    private void messageReceived(Message messageReceived) {
        // Dispatch order: chat-state stanzas are handled first, then read markers, then plain
        // bodies, then receipts. A stanza that matches an earlier branch never reaches a later
        // one.
        ChatStateExtension chatStateExtension = (ChatStateExtension) messageReceived.getExtension(ChatStateExtension.NAMESPACE);
        if (chatStateExtension != null) {
            if (ChatState.composing.equals(chatStateExtension.getChatState())) {
                callBacks.onChatStateReceived(chatRooms.get(messageReceived.getFrom().asBareJid()), messageReceived.getFrom().getResourceOrNull(), true);
            } else if (ChatState.paused.equals(chatStateExtension.getChatState())) {
                callBacks.onChatStateReceived(chatRooms.get(messageReceived.getFrom().asBareJid()), messageReceived.getFrom().getResourceOrNull(), false);
            } else if (ChatState.active.equals(chatStateExtension.getChatState())) {
                // In the active state, the text arrives in an extension in the httpbind namespace.
                // An additional rbody element turns the message into an attachment.
                StandardExtensionElement body = (StandardExtensionElement) messageReceived.getExtension("http://jabber.org/protocol/httpbind");
                if (body != null) {
                    AttachedMessageElement attachedMessage = messageReceived.getExtension("rbody", "http://jabber.org/protocol/httpbind");
                    if (attachedMessage != null) {
                        callBacks.onAttachmentReceived(chatRooms.get(messageReceived.getFrom().asBareJid()), messageReceived.getFrom().getResourceOrNull(), body.getText(), attachedMessage.getUrlLocation(), attachedMessage.getFileName());
                    } else {
                        callBacks.onMessageReceived(chatRooms.get(messageReceived.getFrom().asBareJid()), messageReceived.getFrom().getResourceOrNull(), body.getText());
                    }
                }
            }
        } else {
            ReadMessageElement readMessage = messageReceived.getExtension("read", "http://jabber.org/protocol/httpbind");
            if (readMessage != null) {
                callBacks.onMessageRead(chatRooms.get(messageReceived.getFrom().asBareJid()));
            } else {
                StandardExtensionElement body = (StandardExtensionElement) messageReceived.getExtension("http://jabber.org/protocol/httpbind");
                // A body is only shown when the sender's bare address differs from the logged-in
                // user's bare address. Everything else falls through to the receipts check below.
                if(body != null && !messageReceived.getFrom().asBareJid().equals(connection.getUser().asBareJid())) {
                    LOG.debug("AUTOMATIC MESSAGE RECEIVED -- "+body.getText());
                    // Null or empty texts are dropped without a callback.
                    if(body.getText() != null && !body.getText().isEmpty())
                        callBacks.onMessageReceived(chatRooms.get(messageReceived.getFrom().asBareJid()), messageReceived.getFrom().getResourceOrNull(), body.getText());
                } else {
                    StandardExtensionElement receipts = (StandardExtensionElement) messageReceived.getExtension("http://domain.com/jabber");
                    if (receipts != null) {
                        // The stanza id must be numeric for Long.parseLong. send() and
                        // sendFileUploadedMessage() set it from actionId, so the callback gets
                        // back the same id that onMessageSent reported.
                        callBacks.onMessageReceivedByChatRoom(chatRooms.get(messageReceived.getFrom().asBareJid()), Long.parseLong(messageReceived.getStanzaId()));
                    }
                }
            }
        }
    }

    /**
     * On Error Message Received callback
     *
     * @param errorMessageReceived Error message received
     */
    private void errorMessageReceived(Message errorMessageReceived) {
        StanzaError error = errorMessageReceived.getError();
        // Only the forbidden condition is treated as removal from the room. Other error conditions
        // are ignored.
        if (StanzaError.Condition.forbidden.equals(error.getCondition()))
            callBacks.onSmackXMPPError(SmackError.builder()
                    .setSmackErrorType(SmackError.SmackErrorType.REMOVED_FROM_CHAT).setMultiUserChatRoom(chatRooms.get(errorMessageReceived.getFrom().asBareJid())).build());
    }

    private void onJoined(final BareJid roomJid) {
        final MultiUserChatRoom multiUserChatRoom = chatRooms.get(roomJid);
        callBacks.onClientJoined(chatRooms.get(roomJid));
        // The flag is read before the finally block sets it, so the history callback receives
        // false on the first join of a room and true on a rejoin. The room must already be in
        // chatRooms (added by addChatRoom before the join presence), or this line throws
        // NullPointerException.
        final boolean isJoined = multiUserChatRoom.isJoined();
        try {
            new RoomMessageHistoryManager(connection).getRoomHistoryMessages(roomJid, new RoomMessageHistoryManager.RoomHistoryListener() {
                @Override
                public void onSuccess(List<RoomMessageHistory> roomMessageHistories, String firstMessageId) {
                    callBacks.onHistoryMessageStackReceived(multiUserChatRoom, roomMessageHistories, firstMessageId, isJoined);
                }

                @Override
                public void OnError(SmackError.SmackErrorType errorType) {
                    callBacks.onSmackXMPPError(SmackError.builder()
                            .setSmackErrorType(errorType).build());
                }
            });
        } catch (SmackException.NotConnectedException | InterruptedException exception) {
            LOG.error("Problem getting history messages", exception);
            callBacks.onSmackXMPPError(SmackError.builder()
                    .setSmackErrorType(SmackError.SmackErrorType.ERROR).build());
        } finally {
            // The room is marked joined even when the history request fails, so the next join of
            // the same room is treated as a rejoin.
            multiUserChatRoom.setJoined(true);
        }
    }


    /**
     * Login creating a custom bosh connection with the given credentials and chat properties
     *
     * @param username username
     * @param password password
     * @param properties Chat properties
     */
    public void login(String username, String password, ChatProperties properties) {
        try {
            ConnectionService connectionService = new ConnectionService(this, username, password);
            // A file is applied only when one is set and non-empty.
            boolean isFile = properties.getFile() == null ? false : !properties.getFile().isEmpty();
            if (isFile) {
                connectionService.setFile(properties.getFile());
            }
            if (properties.usePort()) {
                connectionService.setPort(properties.getPort());
            }
            if (properties.useHttps()) {
                connectionService.setUseHttps(true);
            }
            // The domain comes first and the host second.
            connectionService.execute(new String[]{properties.getDomain(), properties.getHost()});
        } catch (IOException e) {
            LOG.error("Problem loading Chat properties", e);
            callBacks.onSmackXMPPError(SmackError.builder()
                    .setSmackErrorType(SmackError.SmackErrorType.CONNECTION_ERROR).build());
        }
    }

    /**
     * Callback for when the user has connected and logged in successfully
     *
     * @param connection CustomBoshConnection created during the connection
     */

    public void onSucceedConnectionAndLogIn(CustomBoshConnection connection) {
        // Every method that uses connection depends on this assignment, so calls made before a
        // successful login throw NullPointerException.
        this.connection = connection;
        callBacks.onClientLoggedIn();
    }

    /**
     * Smack Wrapper Join MultiUser Chat Room giving the room localpart name and the order join parameters
     *
     * @param to            String connection Id to join
     * @param joinQueueFiltersParams Join queue parameters
     * @param extraParams   Extra information contact data
     */
    public void joinMultiUserChat(String to, final Map<String, String> joinQueueFiltersParams, final Map<String, String> extraParams) {
        try {
            final Jid roomJid = getDomainJid(to);
            // If the roster lookup finds the room, the user is rejoined directly. Otherwise an
            // invitation listener is armed and a join-queue request is sent, and the invitation
            // that follows triggers the join.
            new GetRoosterManager(connection).getRooster(roomJid, new GetRoosterManager.OnRoosterListener() {
                @Override
                public void onRooster(Jid roomJidFound) {
                    LOG.debug("ON ROOSTER....");
                    if (roomJidFound != null) {
                        // In this path the queue address becomes the room's inviter, which
                        // sendSatisfactionSurvey later addresses. In the invitation path the
                        // actual inviter is stored instead.
                        addChatRoom(MultiUserChatManager.getInstanceFor(connection).getMultiUserChat(roomJidFound.asEntityBareJidOrThrow()), roomJid);
                        sendJoinRequest(connection.getUser().asBareJid(), roomJidFound.asBareJid());
                    } else {
                        // The listener is registered before the request is sent, so an invitation
                        // that arrives right after the IQ is not missed.
                        initMultiUserChatListeners();
                        sendJoinQueueIq(roomJid, joinQueueFiltersParams, extraParams);
                    }
                }
            });
        } catch (SmackException.NotConnectedException | InterruptedException e) {
            LOG.error("Problem found sending roosterRequest", e);
            callBacks.onSmackXMPPError(SmackError.builder()
                    .setSmackErrorType(SmackError.SmackErrorType.JOINED_CHAT_FAIL).build());
        } catch (XmppStringprepException e) {
            LOG.error("Error creating domain name", e);
            // A room name that cannot be formed ends the whole session, not just this join.
            connection.disconnect();
            callBacks.onSmackXMPPError(SmackError.builder()
                    .setSmackErrorType(SmackError.SmackErrorType.ROOM_CONFIGURATION_ERROR).build());
        }
    }

    private Jid getDomainJid(String to) throws XmppStringprepException {
        // The service domain is appended unless it is already present. With service domain D,
        // "queue" becomes "queue@D" and "queue@D" is left unchanged.
        String domain = "@" + connection.getXMPPServiceDomain().toString();
        return JidCreate.from(to.endsWith(domain) ? to : to + domain);
    }

    /**
     * Creates and sends join queue IQ request
     *
     * @param to            Room domain jid
     * @param joinQueueFiltersParams Order params
     * @param contactInfo   Contact data
     */
    private void sendJoinQueueIq(Jid to, Map<String, String> joinQueueFiltersParams, Map<String, String> contactInfo) {
        JoinQueueManager joinQueueManager = new JoinQueueManager(connection);
        try {
            joinQueueManager.joinQueue(to, joinQueueFiltersParams, contactInfo, new JoinQueueManager.OnNotJoinedListener() {
                @Override
                public void OnError(SmackError.SmackErrorType errorType) {
                    callBacks.onSmackXMPPError(SmackError.builder()
                            .setSmackErrorType(errorType).build());
                }

                @Override
                public void onOutOfSchedule(String message) {
                    callBacks.onOutOfSchedule(message);
                }
            });
        } catch (SmackException.NotConnectedException | InterruptedException e) {
            LOG.error("Problem found sending join request", e);
            callBacks.onSmackXMPPError(SmackError.builder()
                    .setSmackErrorType(SmackError.SmackErrorType.JOINED_CHAT_FAIL).build());
        }

    }

    /**
     * Init Smack Listener for incoming invitations
     */
    private void initMultiUserChatListeners() {
        final MultiUserChatManager multiUserChatManager = MultiUserChatManager.getInstanceFor(connection);
        if (invitationListener != null)
            multiUserChatManager.removeInvitationListener(invitationListener);
        invitationListener = new InvitationListener() {
            @Override
            public void invitationReceived(XMPPConnection conn, MultiUserChat room, EntityJid inviter,
                                           String reason, String password, Message message, MUCUser.Invite invitation) {
                LOG.debug("Invitation received!!! --> room --> " + room + " inviter --> " + inviter + " -- reason --> " + reason +
                        "--- message --> " + message + " -- mucuser --> " + invitation);
                // The listener is one-shot: it removes itself so that later invitations neither
                // add rooms nor send join presences. Each join-queue attempt registers a new one,
                // replacing any earlier one still waiting.
                multiUserChatManager.removeInvitationListener(this);
                addChatRoom(room, inviter);
                sendJoinRequest(connection.getUser().asBareJid(), message.getFrom().asBareJid());
            }
        };
        multiUserChatManager.addInvitationListener(invitationListener);
    }

    /**
     * Add established chat room into the chatroom list retaining all the needed data of this specific chatroom
     *
     * @param chat          MultiUserChat
     * @param supportRoomId Support room info
     */
    private void addChatRoom(MultiUserChat chat, Jid supportRoomId) {
        final MultiUserChatRoom multiUserChatRoom = new MultiUserChatRoom(chat, supportRoomId);
        // When the room is already known, the replacement keeps joined set to true, so onJoined
        // reports the next history as a rejoin.
        if (chatRooms.get(chat.getRoom().asBareJid())!=null)
            multiUserChatRoom.setJoined(true);
        // Rooms are keyed by the bare room address, which is the same key used for lookups by a
        // stanza's sender. Lookups for rooms never added return null, and the callbacks then
        // receive a null room.
        chatRooms.put(chat.getRoom().asBareJid(), multiUserChatRoom);
    }


    /**
     * Send join presence to the chat room
     *
     * @param from user bare jid
     * @param to   room jid
     */
    private void sendJoinRequest(BareJid from, BareJid to) {
        try {
            // A plain available presence addressed to the bare room address, with no resource.
            Presence joinQueuePresence = new Presence(Presence.Type.available);
            joinQueuePresence.setFrom(from);
            joinQueuePresence.setTo(to);
            connection.sendStanza(joinQueuePresence);
        } catch (SmackException.NotConnectedException | InterruptedException e) {
            LOG.error("Problem found sending join request", e);
            callBacks.onSmackXMPPError(SmackError.builder()
                    .setSmackErrorType(SmackError.SmackErrorType.JOINED_CHAT_FAIL).build());
        }

    }

    /**
     * Getter for the internal stanza listener
     *
     * @return Packet listener for messages
     */
    public StanzaListener getPacketListener() {
        return packetListener;
    }

    /**
     * Getter for the internal MUC user presence listener
     *
     * @return Packet user presence listener for messages
     */
    public StanzaListener getMucUserPresence() {
        return mucUserPresence;
    }

    /**
     * Getter for the internal message filter
     *
     * @return Message StanzaFilter
     */
    public StanzaFilter getMessageFilter() {
        return messageFilter;
    }

    /**
     * Getter for the internal User MUC presence filter
     *
     * @return MUC user presence StanzaFilter
     */
    public StanzaFilter getMucUserPresenceFilter() {
        return mucUserPresenceFilter;
    }

    /**
     * Clears the chat rooms and disconnects the logged in user
     */
    public void disconnect() {
        // Rooms are cleared before disconnecting, so any join afterwards rebuilds room state from
        // scratch.
        chatRooms.clear();
        connection.disconnect();
    }

    /**
     * Send custom xmpp error when the log in connection failed
     */
    public void onFailedLogInConnection() {
        callBacks.onSmackXMPPError(SmackError.builder()
                .setSmackErrorType(SmackError.SmackErrorType.LOG_IN_CONNECTION_ERROR).build());
    }

    /**
     * Send a text message to the chat room
     *
     * @param message message to send
     * @param chatRoom target MultiUserChatRoom
     * @param actionId Chat util action ID
     */
    public void send(String message, MultiUserChatRoom chatRoom, long actionId) {
        try {
            Message messageStanza = new Message();
            messageStanza.setBody(message);
            // The stanza id carries actionId so that the receipt echoed back can be matched at the
            // receipts check in messageReceived.
            messageStanza.setStanzaId(String.valueOf(actionId));
            messageStanza.addExtension(new ReceiptsExtensionElement());
            chatRoom.getChatRoom().sendMessage(messageStanza);
            // This callback fires once the stanza has been handed to the connection. Server
            // acknowledgement arrives later through onMessageReceivedByChatRoom.
            callBacks.onMessageSent(chatRoom, actionId);
        } catch (SmackException.NotConnectedException | InterruptedException e) {
            LOG.error("Couldn't send the message", e);
            callBacks.onSmackXMPPError(SmackError.builder()
                    .setSmackErrorType(SmackError.SmackErrorType.MESSAGE_NOT_SENT).setMultiUserChatRoom(chatRoom)
                    .setActionId(actionId).build());
        }
    }


    /**
     * Send the satisfaction survey grade for the given chat room to the room inviter
     * This is done through an IQ
     *
     * @param grade        Grade satisfactionSurvey
     * @param chatRoom Target MultiUserChatRoom
     */
    public void sendSatisfactionSurvey(int grade, MultiUserChatRoom chatRoom) {
        try {
            // Sent as a set IQ to the inviter's bare address. Send failures are only logged and do
            // not reach the callbacks.
            SatisfactionRequest surveyRequest = SatisfactionRequest.builder().setJid(chatRoom.getChatRoom().getRoom()).setGrade(grade).build();
            surveyRequest.setTo(chatRoom.getInviter().asBareJid());
            surveyRequest.setType(IQ.Type.set);
            connection.sendStanza(surveyRequest);
        } catch (SmackException.NotConnectedException | InterruptedException e) {
            LOG.error("Couldn't send satisfaction survey", e);
        }
    }

    /**
     * This will throw a event through callbacks with the file slot created and granted by server.
     * Used to upload files.
     *
     * @param message global message
     * @param file   file to upload
     * @param uploadDirUrl upload service address
     * @param chatRoom multiUserRoom room destination
     * @param actionId Chat util action ID
     */
    public void requestSlot(final String message, final File file, String uploadDirUrl, final MultiUserChatRoom chatRoom, final long actionId) {
        try {
            // The slot request carries the file's name and its length in bytes.
            // java.io.File.length() returns 0 for a missing file.
            new RequestSlotManager(connection).requestSlot(JidCreate.from(uploadDirUrl), file.getName(), file.length(), new RequestSlotManager.SlotGrantedListener() {

                @Override
                public void slotGranted(String put, String get) {
                    callBacks.onSlotGranted(chatRoom, put, get, file, message, actionId);
                }

                @Override
                public void slotDenied(SmackError.SmackErrorType errorType) {
                    callBacks.onSmackXMPPError(SmackError.builder()
                            .setSmackErrorType(errorType).setMultiUserChatRoom(chatRoom).setActionId(actionId).build());
                }
            });
        } catch (SmackException.NotConnectedException | InterruptedException e) {
            LOG.error("Couldn't send file", e);
            callBacks.onSmackXMPPError(SmackError.builder()
                    .setSmackErrorType(SmackError.SmackErrorType.MESSAGE_NOT_SENT).setMultiUserChatRoom(chatRoom).setActionId(actionId).build());
        } catch (XmppStringprepException e) {
            LOG.error("Upload direction Invalid", e);
            callBacks.onSmackXMPPError(SmackError.builder()
                    .setSmackErrorType(SmackError.SmackErrorType.UPLOAD_DOMAIN_MALFORMED).setMultiUserChatRoom(chatRoom).setActionId(actionId).build());

        }
    }

    /**
     * Send custom Chat util message just with file uploaded, no attach location to body text
     *
     * @param message File description or text message
     * @param fileDirectory Path file directory
     * @param fileName File Name
     * @param chatRoom Target chat room multi user object
     * @param actionId Chat util action ID
     */
    public void sendFileUploadedMessage(final String message, final String fileDirectory, final String fileName, MultiUserChatRoom chatRoom, long actionId) {
        try {
            Message messageStanza = new Message();
            messageStanza.setStanzaId(String.valueOf(actionId));
            messageStanza.setBody(message);
            // The file name and directory travel in an attachment element beside the body, and
            // receivers read them back through AttachedMessageProvider.
            messageStanza.addExtension(new AttachedMessageElement(fileName, fileDirectory));
            messageStanza.addExtension(new ReceiptsExtensionElement());
            chatRoom.getChatRoom().sendMessage(messageStanza);
            callBacks.onMessageSent(chatRoom, actionId);
        } catch (SmackException.NotConnectedException | InterruptedException e) {
            LOG.error("Couldn't send file message, file already uploaded", e);
            callBacks.onSmackXMPPError(SmackError.builder()
                    .setSmackErrorType(SmackError.SmackErrorType.MESSAGE_NOT_SENT).setMultiUserChatRoom(chatRoom).setActionId(actionId).build());
        }
    }

    /**
     * Send a chat state stanza telling whether the user is typing
     *
     * @param isTyping Is the user actually typing a message
     * @param chat MultiUserChat Connection
     */
    public void inputStateMessage(boolean isTyping, MultiUserChat chat) {
        try {
            Message stateMessage = new Message();
            stateMessage.setTo(chat.getRoom());
            stateMessage.setFrom(connection.getUser());
            // true maps to composing and false to paused, matching the receiving side. Active is
            // never sent from here.
            stateMessage.addExtension(new ChatStateExtension(isTyping ? ChatState.composing : ChatState.paused));
            chat.sendMessage(stateMessage);
        } catch (SmackException.NotConnectedException | InterruptedException e) {
            LOG.error("The status could not be sent", e);
        }
    }

    /**
     * Send Read message notification custom stanza
     *
     * @param chat MultiUserChat connection
     */
    public void sendReadStateMessage(MultiUserChat chat) {
        try {
            Message stateMessage = new Message();
            stateMessage.setTo(chat.getRoom());
            stateMessage.setFrom(connection.getUser());
            stateMessage.addExtension(new ReadMessageElement());
            chat.sendMessage(stateMessage);
        } catch (SmackException.NotConnectedException | InterruptedException e) {
            LOG.error("The read message notification could not be sent", e);
        }
    }

    /**
     * Check whether the user has already joined the chat room
     *
     * @param roomJid uniqueID chat room identification
     * @return true if it is joined, false otherwise
     */
    public boolean isJoined(BareJid roomJid) {
        // Throws NullPointerException for a room not in chatRooms, including every room after
        // disconnect() clears the map.
        return chatRooms.get(roomJid).isJoined();
    }

    /**
     * Leave Chat Room Permanently. It will send a IQ leaving request.
     *
     * @param chatUserRoom #Jid chat room domain name
     */
    public void leaveChatRoom(Jid chatUserRoom) {
        MUCAdmin mucAdmin = new MUCAdmin();
        mucAdmin.setType(IQ.Type.set);
        mucAdmin.setTo(chatUserRoom);
        // Setting the user's own affiliation to none removes the membership itself. The response
        // is not inspected.
        mucAdmin.addItem(new MUCItem(MUCAffiliation.none, connection.getUser().asBareJid()));
        connection.sendIqRequestAsync(mucAdmin);
    }

    /**
     * Leave Chat Room with unavailable presence to the chat room domain
     *
     * @param chatUserRoom #Jid chat room domain name
     */
    public void leaveChatRoomTemporarily(Jid chatUserRoom) {
        try {
            Presence unavailablePresence = new Presence(Presence.Type.unavailable);
            unavailablePresence.setFrom(connection.getUser());
            unavailablePresence.setTo(chatUserRoom);
            // The empty MUC user extension marks this as a room presence. The membership is kept,
            // unlike leaveChatRoom.
            unavailablePresence.addExtension(new MUCUser());
            LOG.debug("Sending unavailable presence --> "+unavailablePresence.toXML(""));
            connection.sendStanza(unavailablePresence);
        } catch (SmackException.NotConnectedException | InterruptedException e) {
            LOG.error("Problem found sending leave chatRoom temporarily", e);
        }
    }

    /**
     * Connection closed callback
     */

    @Override
    public void connectionClosed() {
        LOG.debug("On connection closed");
        callBacks.onClientDisconnected();
    }

    /**
     * Smack error on connection
     */
    @Override
    public void connectionClosedOnError(Exception e) {
        LOG.debug("On connection closed on error");
        // The connection is disconnected before the error callback, so handlers see it already
        // closed.
        connection.disconnect();
        callBacks.onSmackXMPPError(SmackError.builder()
                .setSmackErrorType(SmackError.SmackErrorType.CONNECTION_ERROR).build());
    }

    @Override
    public void connected(XMPPConnection connection) {
    }

    @Override
    public void authenticated(XMPPConnection connection, boolean resumed) {
    }
}
