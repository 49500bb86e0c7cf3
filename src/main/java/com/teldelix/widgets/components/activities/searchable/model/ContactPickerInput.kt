package com.teldelix.widgets.components.activities.searchable.model

import java.io.Serializable

/**
 * What ContactListActivity receives: the contacts to list and the one shown as chosen.
 */
class ContactPickerInput(
    val dataList: List<ContactVO>,
    val selectedItem: ContactVO? = null
) : Serializable
