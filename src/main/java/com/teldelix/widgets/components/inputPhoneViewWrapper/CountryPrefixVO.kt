package com.teldelix.widgets.components.inputPhoneViewWrapper

import java.io.Serializable

/**
 * A country's phone prefix: its name, the prefix (e.g. "+34"), its flag drawable, if any, and its
 * region code (e.g. "ES").
 */
data class CountryPrefixVO(val name: String, val value: String, val flag: Int? = null, val regionCode: String = "") : Serializable {
    val prefix: String get() = value
    val flagResId: Int? get() = flag
    val id: String get() = regionCode
}
