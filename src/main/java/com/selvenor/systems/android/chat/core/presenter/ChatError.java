/*
 * Describes one chat failure: its type, the room it concerns and the affected message id.
 * Instances can only come from Builder because the constructor is private. Fields left unset fall
 * back to ERROR, a null room id and message id 0.
 */
package com.selvenor.systems.android.chat.core.presenter;

public class ChatError {

    private final ChatErrorType chatErrorType;
    private final String chatRoomId;
    private final long messageId;

    private ChatError(ChatErrorType chatErrorType, final String chatRoomId, long messageId) {
        this.chatErrorType = chatErrorType;
        this.chatRoomId = chatRoomId;
        this.messageId = messageId;
    }

    public static Builder builder() {
        return new Builder();
    }

    public ChatErrorType getChatErrorType() {
        return chatErrorType;
    }

    public String getChatRoomId() {
        return chatRoomId;
    }

    public long getMessageId() {
        return messageId;
    }

    public enum ChatErrorType {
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

    /**
     * Each setter returns the builder for chaining. Every build call makes a new ChatError from
     * the current values, so one builder can produce several errors.
     */
    public static final class Builder {
        /**
         * Defaults to ERROR, so build gives a null type only if setChatErrorType(null) was called.
         */
        private ChatErrorType chatErrorType = ChatErrorType.ERROR;
        private String chatRoomId = null;
        /**
         * Stays 0 unless setMessageId is called.
         */
        private long messageId;

        private Builder() {
        }

        public Builder setChatErrorType(ChatErrorType chatErrorType) {
            this.chatErrorType = chatErrorType;
            return this;
        }

        /**
         * Stores the value that getChatRoomId later returns.
         */
        public Builder setMultiUserChatRoom(final String chatRoomId) {
            this.chatRoomId = chatRoomId;
            return this;
        }

        public Builder setMessageId(final long messageId) {
            this.messageId = messageId;
            return this;
        }

        public ChatError build() {
            return new ChatError(
                    this.chatErrorType,
                    this.chatRoomId,
                    this.messageId);
        }
    }
}
