/*
 * Connects IbanEditText's isValid flag to two-way data binding. setIsValid pushes a bound value
 * into the view, getIsValid reads the flag back, and setListener tells binding to read it again
 * after each edit. TextView calls every watcher's onTextChanged before any afterTextChanged, so
 * the flag set by the view's own watcher is already current when onChange fires.
 */
@file:JvmName("IbanBindingAdaptersKt")

package com.elroro.coreui.widgets.iban

import android.text.Editable
import android.text.TextWatcher
import androidx.databinding.BindingAdapter
import androidx.databinding.InverseBindingAdapter
import androidx.databinding.InverseBindingListener

@BindingAdapter(value = ["isValidAttrChanged"], requireAll = false)
fun setListener(ibanEditText: IbanEditText, listener: InverseBindingListener) {
    ibanEditText.addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(editable: Editable) {
            listener.onChange()
        }
    })
}

@InverseBindingAdapter(attribute = "isValid")
fun getIsValid(ibanEditText: IbanEditText): Boolean = ibanEditText.isValid

@BindingAdapter(value = ["isValid"])
fun setIsValid(ibanEditText: IbanEditText, value: Boolean?) {
    // A null bound value is ignored, so the flag keeps whatever the view's own validation last
    // set.
    if (value != null) {
        if (ibanEditText.isValid != value) {
            ibanEditText.isValid = value
        }
    }
}
