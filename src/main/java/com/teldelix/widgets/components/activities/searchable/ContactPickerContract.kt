package com.teldelix.widgets.components.activities.searchable

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.teldelix.widgets.components.activities.searchable.model.ContactPickerInput
import com.teldelix.widgets.components.activities.searchable.model.ContactVO

/**
 * Opens ContactListActivity with the contacts to choose from; gives back the chosen contact, or
 * null when the user left without choosing.
 */
class ContactPickerContract : ActivityResultContract<ContactPickerInput, ContactVO?>() {

    override fun createIntent(context: Context, input: ContactPickerInput): Intent =
        Intent(context, ContactListActivity::class.java).putExtra(ContactListActivity.DATA_CONTACT, input)

    override fun parseResult(resultCode: Int, intent: Intent?): ContactVO? =
        if (resultCode == Activity.RESULT_OK) intent?.getSerializableExtra(ContactListActivity.SELECTED_ITEM) as? ContactVO
        else null
}
