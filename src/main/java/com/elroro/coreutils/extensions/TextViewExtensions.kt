/*
 * Replaces each URLSpan in the TextView's text with a URLSpanNoUnderline over the same range, so
 * the links keep working but lose their underline.
 */
package com.elroro.coreutils.extensions

import android.text.Spannable
import android.text.SpannableString
import android.text.style.URLSpan
import android.widget.TextView

fun TextView.stripUnderlines() {
	// The text is copied into a SpannableString so spans can be removed and added, and the copy is
	// then written back.
	val spannable: Spannable = SpannableString(text)
	val spans = spannable.getSpans(0, spannable.length, URLSpan::class.java)

	for (span in spans) {
		// The bounds are read before removal because a removed span no longer reports its
		// position.
		val start = spannable.getSpanStart(span)
		val end = spannable.getSpanEnd(span)
		spannable.removeSpan(span)
		val urlSpanNoUnderline = URLSpanNoUnderline(span.url)
		spannable.setSpan(urlSpanNoUnderline, start, end, 0)
	}

	text = spannable
}
