package app.documents

import java.util.Date

/**
 * A pending chat shown in the inbox (row type 8): its queue name, chat id, unread count, last
 * message and the date of that message. The creation date is when the row was built.
 */
class ChatItem(
    val subject: String,
    val chatId: String,
    val unreadCount: Int,
    val lastMessage: String,
    val lastMessageDate: Date?
) : MessageItem(8, subject) {
    val creationDate: Date = Date()
}
