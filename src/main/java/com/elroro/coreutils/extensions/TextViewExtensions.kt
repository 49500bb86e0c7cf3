package com.elroro.coreutils.extensions

import android.text.Spannable
import android.text.SpannableString
import android.text.style.URLSpan
import android.widget.TextView

fun TextView.stripUnderlines() {
	val s: Spannable = SpannableString(text)
	val spans = s.getSpans(0, s.length, URLSpan::class.java)

	for (span in spans) {
		// Start and end are read before removeSpan, since a removed span no longer has a position.
		val start = s.getSpanStart(span)
		val end = s.getSpanEnd(span)
		s.removeSpan(span)
		val urlSpanNoUnderline = URLSpanNoUnderline(span.url)
		s.setSpan(urlSpanNoUnderline, start, end, 0)
	}

	text = s
}
