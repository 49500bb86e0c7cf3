/*
 * Small context helpers cover three jobs: pixel sizes from dimension resources, integer formatting
 * that defaults to Spanish (Spain) conventions, and decoding a bitmap from a content URI.
 */
package com.teldelix.widgets.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.FileNotFoundException
import java.text.NumberFormat
import java.util.Locale

internal val DEFAULT_LOCALE_FORMAT = Locale("es", "ES")

internal fun Context.getDimenInPixelSize(dimenRes: Int) = this.resources.getDimensionPixelSize(dimenRes)

/**
 * A null locale falls back to DEFAULT_LOCALE_FORMAT, so 1234567 is formatted with Spanish grouping
 * as 1.234.567.
 */
internal fun formatAmount(amount: Int, localeFormat: Locale? = null): String =
	NumberFormat.getNumberInstance(localeFormat ?: DEFAULT_LOCALE_FORMAT).format(amount)

/**
 * Returns null when the resolver gives no stream, the URI is not found, or the data cannot be
 * decoded. use closes the stream, and exceptions other than FileNotFoundException still propagate.
 */
internal fun getContactBitmapFromURI(context: Context, uri: Uri): Bitmap? {
	try {
		val stream = context.contentResolver.openInputStream(uri)
		return stream?.use { BitmapFactory.decodeStream(it) }
	} catch (e: FileNotFoundException) {
		return null
	}
}
