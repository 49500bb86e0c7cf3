package com.teldelix.widgets.utils

import android.content.Context
import android.util.TypedValue

/** Colours the widgets take from the current theme. */
object ColorUtils {

	private fun attrColor(context: Context, attr: Int): Int {
		val value = TypedValue()
		context.theme.resolveAttribute(attr, value, true)
		return if (value.resourceId != 0) context.getColor(value.resourceId) else value.data
	}

	/** The theme's main colour (colorPrimary). */
	fun themeColor(context: Context): Int = attrColor(context, android.R.attr.colorPrimary)

	/** The theme's primary text colour. */
	fun getTextColor(context: Context): Int = attrColor(context, android.R.attr.textColorPrimary)

	/** The theme's hint text colour. */
	fun defaultHintColor(context: Context): Int = attrColor(context, android.R.attr.textColorHint)
}
