/*
 * Sets the initial value and returns the same MutableLiveData, so creation and initialization fit
 * in one expression.
 */
package com.elroro.coreutils.extensions

import androidx.lifecycle.MutableLiveData

fun <T> MutableLiveData<T>.default(initialValue: T): MutableLiveData<T> {
	this.value = initialValue
	return this
}
