package com.teldelix.widgets.components.inputPhoneViewWrapper

/** A country's phone prefix: its name, the prefix (e.g. "+34") and its flag drawable, if any. */
data class CountryPrefixVO(val name: String, val value: String, val flag: Int? = null)
