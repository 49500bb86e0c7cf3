/*
 * Connects the modelActionValue of CurrencyEditText to two-way data binding. The binding writes
 * values through initMav. Each text change notifies the binding listener, which then reads the
 * amount back through the getter.
 */
package com.elroro.coreui.widgets.currencyedittext

import android.text.Editable
import android.text.TextWatcher
import androidx.databinding.BindingAdapter
import androidx.databinding.InverseBindingAdapter
import androidx.databinding.InverseBindingListener
import com.elroro.CoreProviders
import coreutils.CurrencyUtils

//region MAV

@InverseBindingAdapter(attribute = "modelActionValue")
fun getModelActionValue(cet: CurrencyEditText): Long? =
  if (cet.isFocused) {
    // While focused, the value is parsed from the live text so that edits reach the model before
    // blur.
    CurrencyUtils.parseCentsFromString(cet.text.toString(), CoreProviders.getConfigurationProvider().localeFormat)
  } else {
    cet.modelActionValue
  }

@BindingAdapter("modelActionValue")
fun setModelActionValue(cet: CurrencyEditText, value: Long?) {
  // initMav returns early when the focused text already parses to this value, so the echo of the
  // user's own edit does not reformat the field.
  cet.initMav(value)
}

@BindingAdapter("modelActionValueAttrChanged")
fun setListener(editText: CurrencyEditText, listener: InverseBindingListener?) {
  listener?.let {
    editText.addTextChangedListener(object : TextWatcher {
      override fun afterTextChanged(editable: Editable) {
        it.onChange()
      }

      override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

      override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}
    })
  }
}

//endregion
