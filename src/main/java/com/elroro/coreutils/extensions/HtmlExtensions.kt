/*
 * Parses HTML markup into styled Spanned text, using the flag-taking Html.fromHtml overload from
 * API 24.
 */
package com.elroro.coreutils.extensions

import android.os.Build
import android.text.Html
import android.text.Spanned

fun String?.fromHtml(): Spanned {
	return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
		Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
	} else {
		Html.fromHtml(this)
	}	
}
