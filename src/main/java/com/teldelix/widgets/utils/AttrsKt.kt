/*
 * Helpers that read styled XML attributes into a TypedArray, run a caller block on it and always
 * recycle it afterwards.
 */
package com.teldelix.widgets.utils

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet

internal fun Context.styledAttrs(
	attrs: AttributeSet,
	styleArray: IntArray,
	block: TypedArray.() -> Unit
) = this.obtainStyledAttributes(attrs, styleArray).read(block)

/**
 * Recycling sits in finally, so it happens even when block throws; the array must not be kept or
 * used after block returns.
 */
internal fun TypedArray.read(block: TypedArray.() -> Unit) {
	try {
		block()
	} finally {
		this.recycle()
	}
}

internal fun TypedArray.dimen(key: Int, defaultValue: Float) = this.getDimension(key, defaultValue)

/**
 * Same behaviour as styledAttrs, under a second name.
 */
internal fun Context.withStyledAttributes(
	attrs: AttributeSet,
	styleArray: IntArray,
	block: TypedArray.() -> Unit
) = styledAttrs(attrs, styleArray, block)
