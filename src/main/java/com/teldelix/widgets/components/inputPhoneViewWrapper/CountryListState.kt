package com.teldelix.widgets.components.inputPhoneViewWrapper

import java.io.Serializable

/**
 * What CountryListActivity receives: the countries to list and the one shown as chosen.
 */
class CountryListState(
    val dataList: List<CountryPrefixVO>,
    val preSelectedItem: CountryPrefixVO? = null
) : Serializable
