package com.elroro.coreutils.extensions

import android.text.TextPaint
import android.text.style.URLSpan

/** A link span drawn without underline (stripUnderlines). */
class URLSpanNoUnderline(url: String?) : URLSpan(url) {
	override fun updateDrawState(ds: TextPaint) {
		super.updateDrawState(ds)
		ds.isUnderlineText = false
	}
}
