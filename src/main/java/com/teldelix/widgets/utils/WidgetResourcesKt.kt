package com.teldelix.widgets.utils

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import es.caixagalicia.activamovil.R

/** A dimension resource in whole pixels. */
internal fun dimenResToPixels(context: Context, dimenRes: Int): Int = context.getDimenInPixelSize(dimenRes)

/** Reads a view's styled attributes; the TypedArray is recycled afterwards. */
internal fun applyStyledAttributes(
	context: Context,
	attrs: AttributeSet?,
	styleArray: IntArray,
	block: TypedArray.() -> Unit
) = context.obtainStyledAttributes(attrs, styleArray).read(block)

/** Background colour of a movement row's icon. */
internal fun Context.getIconRowBackground(): Int = ContextCompat.getColor(this, R.color.braroto_gray_xxlight)

/** Text colour of a negative movement amount. */
internal fun Context.getMovNegativeText(): Int = ContextCompat.getColor(this, R.color.braroto_red)
