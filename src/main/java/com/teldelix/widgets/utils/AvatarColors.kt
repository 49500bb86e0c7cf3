package com.teldelix.widgets.utils

import android.content.ContentResolver
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.provider.ContactsContract
import com.teldelix.widgets.components.activities.searchable.model.ContactVO

/**
 * Avatars of contacts without photo (a coloured circle picked from the name) and the device's
 * contacts with a phone number.
 */
object AvatarColors {

    private val colors = intArrayOf(0xFF1E88E5.toInt(), 0xFF43A047.toInt(), 0xFFFB8C00.toInt(),
        0xFF8E24AA.toInt(), 0xFFE53935.toInt(), 0xFF00897B.toInt())

    /** The same index always gives the same colour. */
    fun drawableFor(index: Int): Drawable = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(colors[Math.floorMod(index, colors.size)])
    }

    /** Reads the contacts that have a phone number (one entry per contact, its numbers together). */
    fun loadContacts(contentResolver: ContentResolver, onLoaded: (List<ContactVO>) -> Unit) {
        val byName = LinkedHashMap<String, Pair<MutableList<String>, String>>()
        contentResolver.query(
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            arrayOf(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.PHOTO_URI),
            null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                val name = cursor.getString(0) ?: continue
                val number = cursor.getString(1) ?: continue
                val entry = byName.getOrPut(name) { Pair(mutableListOf(), cursor.getString(2) ?: "") }
                entry.first.add(number)
            }
        }
        onLoaded(byName.map { (name, entry) -> ContactVO(name, "", entry.first, entry.second, false) })
    }
}
