/*
 * Describes a failure reported by the chat layer: an error type, optionally the room it concerns,
 * and a numeric action id. Instances cannot be changed after creation and are made through
 * Builder. Its defaults are ERROR, no room and action id 0, so a builder with no setters called
 * gives a generic error.
 */
package com.selvenor.systems.android.chat.smack.model;

public class SmackError {

    private final SmackErrorType smackErrorType;

    private final MultiUserChatRoom multiUserChatRoom;

    private final long actionId;

    /**
     * Private, so instances come only from Builder.build, which passes in the builder's current
     * values.
     */
    private SmackError(final SmackErrorType smackErrorType, final MultiUserChatRoom multiUserChatRoom,final long actionId) {
        this.smackErrorType = smackErrorType;
        this.multiUserChatRoom = multiUserChatRoom;
        this.actionId = actionId;
    }

    public static Builder builder() {
        return new Builder();
    }

    public SmackErrorType getSmackErrorType() {
        return smackErrorType;
    }

    public MultiUserChatRoom getMultiUserChatRoom() {
        return multiUserChatRoom;
    }

    public long getActionId() {
        return actionId;
    }

    public static final class Builder {
        private SmackErrorType smackErrorType = SmackErrorType.ERROR;
        private MultiUserChatRoom multiUserChatRoom = null;
        private long actionId = 0l;

        private Builder() {
        }

        public SmackError.Builder setSmackErrorType(SmackErrorType smackErrorType) {
            this.smackErrorType = smackErrorType;
            return this;
        }

        public SmackError.Builder setMultiUserChatRoom(MultiUserChatRoom multiUserChatRoom) {
            this.multiUserChatRoom = multiUserChatRoom;
            return this;
        }

        public SmackError.Builder setActionId(long actionId) {
            this.actionId = actionId;
            return this;
        }

        /**
         * Each call creates a new SmackError, so one builder can produce several errors with
         * different settings.
         */
        public SmackError build() {
            return new SmackError(this.smackErrorType,this.multiUserChatRoom,this.actionId);
        }
    }

    /**
     * Kinds of failure; RoomMessageHistoryManager reports an error reply to a history request as
     * ERROR.
     */
    public enum SmackErrorType {
        LOG_IN_CONNECTION_ERROR,
        JOINED_CHAT_FAIL,
        REMOVED_FROM_CHAT,
        ROOM_CONFIGURATION_ERROR,
        CONNECTION_ERROR,
        MESSAGE_NOT_SENT,
        UPLOAD_DOMAIN_MALFORMED,
        FILE_TOO_LARGE,
        ERROR,
        FATAL_CONNECTION_ERROR,
        DOWNLOAD_FILE_ERROR
    }
}
