/*
 * Builds a PopupModel from a response table, where explicit POPUP_TITULO and POPUP_TEXTO entries
 * take precedence over values taken from the nested PANTALLA table through PopupHelper.
 */
package com.elroro.coreutils.extensions

import com.elroro.coreui.base.PopupModel
import popup.PopupHelper
import java.util.Hashtable

fun extractPopup(ht: Hashtable<String, Any>, extractSubtitle: Boolean = true): PopupModel {
	val document = ht["PANTALLA"] as? Hashtable<*, *>
	val title = if (ht.containsKey("POPUP_TITULO"))
		ht["POPUP_TITULO"] as? String
	else
		document?.let {
			PopupHelper.extractTitle(it)
		}
	// When extractSubtitle is false the text is an empty string, while a missing table or a value
	// of the wrong type gives null.
	val text = if (extractSubtitle)
		if (ht.containsKey("POPUP_TEXTO"))
			ht["POPUP_TEXTO"] as? String
		else
			document?.let {
				PopupHelper.extractText(it)
			}
	else
		""
	return PopupModel(title, text)
}
