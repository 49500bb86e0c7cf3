/*
 * Asks a chatbot JID to place the current user in its queue by sending a JoinQueueRequest IQ set
 * carrying the user's JID, parameters and contact metadata. A listener filtered on the request's
 * stanza id receives the single reply and removes itself. Only error replies reach the callback:
 * some are mapped to an out-of-schedule message and others to an error type. A successful result
 * produces no callback at all.
 */
package com.selvenor.systems.android.chat.smack.managers;

import com.selvenor.systems.android.chat.smack.model.SmackError;
import com.selvenor.systems.android.chat.smack.requests.JoinQueueRequest;
import com.selvenor.systems.android.chat.utilities.Logger;

import java.util.Map;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.StanzaError;

import org.jxmpp.jid.Jid;

public class JoinQueueManager implements StanzaListener {
    private static final Logger LOG = Logger.getLogger(JoinQueueManager.class);

    private OnNotJoinedListener onNotJoinedListener;
    private String id;

    /**
     * Package-private, unlike the other fields.
     */
    AbstractXMPPConnection connection;

    public JoinQueueManager(AbstractXMPPConnection connection) {
        this.connection = connection;
    }

    public void joinQueue(Jid chatbotJid, Map<String, String> userParameters, Map<String, String> contactMetadata, OnNotJoinedListener onNotJoinedListener)
            throws SmackException.NotConnectedException, InterruptedException {

        this.onNotJoinedListener = onNotJoinedListener;

        JoinQueueRequest request = JoinQueueRequest.builder()
                .setContactJid(connection.getUser())
                .setUserParameters(userParameters)
                .setContactMetadata(contactMetadata)
                .build();

        request.setType(IQ.Type.set);
        request.setFrom(connection.getUser());
        request.setTo(chatbotJid);

        // The filter below compares incoming stanza ids with this one to pick out the reply.
        id = request.getStanzaId();
        LOG.debug("JOIN QUEUE XML -> " + request.toXML(""));
        // Create filter to listen response
        connection.addAsyncStanzaListener(this, new StanzaFilter() {
            @Override
            public boolean accept(Stanza stanza) {
                return id != null && id.equals(stanza.getStanzaId());
            }
        });
        // Send request
        try {
            connection.sendStanza(request);
        } catch (SmackException.NotConnectedException | InterruptedException e) {
            // Removed on send failure so the listener is not left registered with no reply coming.
            connection.removeAsyncStanzaListener(this);
            throw e;
        }
    }

    @Override
    public void processStanza(Stanza stanza) {
        // Listener can now be deleted
        connection.removeAsyncStanzaListener(this);
        // Casts to IQ because only the reply to this IQ's id passes the filter; a non-error reply
        // or a null listener produces no callback.
        if (IQ.Type.error.equals(((IQ) stanza).getType()) && onNotJoinedListener != null) {
            StanzaError error = stanza.getError();
            // jid_malformed or service_unavailable with descriptive text calls onOutOfSchedule
            // with that text; the same conditions without text give ROOM_CONFIGURATION_ERROR, and
            // any other condition gives JOINED_CHAT_FAIL.
            if (StanzaError.Condition.jid_malformed.equals(error.getCondition())
                    || StanzaError.Condition.service_unavailable.equals(error.getCondition())) {
                if (error.getDescriptiveText() != null && !error.getDescriptiveText().isEmpty()) {
                    onNotJoinedListener.onOutOfSchedule(error.getDescriptiveText());
                } else {
                    onNotJoinedListener.OnError(SmackError.SmackErrorType.ROOM_CONFIGURATION_ERROR);
                }
            } else {
                onNotJoinedListener.OnError(SmackError.SmackErrorType.JOINED_CHAT_FAIL);
            }
        }
    }

    public interface OnNotJoinedListener {

        void OnError(SmackError.SmackErrorType error);

        void onOutOfSchedule(String message);
    }
}
