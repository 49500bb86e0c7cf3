/*
 * Shows a searchable contact list and returns the tapped contact to the caller. onCreate reads a
 * ContactPickerInput from the DATA_CONTACT extra and keeps its list and preselected contact.
 * initToolbar then builds the adapter and wires a search box that filters by name, ignoring case.
 * Tapping a row runs onSelectedItemListener, which puts the contact under SELECTED_ITEM, sets
 * RESULT_OK and finishes.
 */
package com.teldelix.widgets.components.activities.searchable

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.teldelix.widgets.base.BaseActivity
import adapter2.ContactPhoneSearchableAdapter
import com.teldelix.widgets.components.activities.searchable.model.ContactPickerInput
import com.teldelix.widgets.components.activities.searchable.model.ContactVO
import com.teldelix.widgetsdemo.R
import app.databinding.layout.SearchableListBinding
import java.util.Locale

class ContactListActivity : BaseActivity() {

    private lateinit var binding: SearchableListBinding

    /**
     * This is the full, unfiltered list. Every search filters this list rather than the adapter's
     * current rows, so deleting characters widens the results again.
     */
    private var dataList: List<ContactVO> = mutableListOf()

    private var selectedItem: ContactVO? = null

    /**
     * This is the result path: the chosen contact goes back with RESULT_OK, and the activity
     * closes at once.
     */
    private val onSelectedItemListener: (selectedData: ContactVO) -> Unit = {
        selectedItem = it
        val returnIntent = Intent()
        returnIntent.putExtra(SELECTED_ITEM, it)
        setResult(Activity.RESULT_OK, returnIntent)
        this.finish()
    }

    var adapter: ContactPhoneSearchableAdapter =
        ContactPhoneSearchableAdapter(dataList, selectedItem, onSelectedItemListener)
        get() = field
        set(value) {
            field = value
            // Reapplies the current selection and callback, so a replacement adapter behaves like
            // the one built in initToolbar.
            field.preSelectedItem = selectedItem
            field.onSelectedItem = onSelectedItemListener
            // This touches binding, so assigning adapter before onCreate inflates the layout would
            // throw on the uninitialized lateinit property.
            setupList(field)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        hasActionBar = false
        super.onCreate(savedInstanceState)
        binding = SearchableListBinding.inflate(
            LayoutInflater.from(this)
        )
        setContentView(binding.root)

        loadToolbarAndNavBar(this, binding.toolbar)

        val dataReceived: ContactPickerInput? =
            intent.getSerializableExtra(DATA_CONTACT) as? ContactPickerInput

        // If the extra is missing or has another type, the safe cast yields null, the list stays
        // empty and nothing is preselected.
        if (dataReceived != null) {
            dataList = dataReceived.dataList
            selectedItem = dataReceived.selectedItem
        }

        initToolbar()

    }

    private fun initToolbar() {
        // The adapter is rebuilt here because the field initializer ran before dataList and
        // selectedItem were read from the intent.
        adapter = ContactPhoneSearchableAdapter(dataList, selectedItem, onSelectedItemListener)
        setupList(adapter)
        binding.searchEditText.apply {
            hint = getString(R.string.searchable_list_hint_contacts)
            this.addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                    // For example, typing "AN" keeps "Ana" and "Juan", since both sides are
                    // lowercased with the default locale before the substring test.
                    updateAdapterList(
                        dataList.filter {
                            it.name.lowercase(Locale.getDefault()).contains(
                                text.toString().lowercase(Locale.getDefault())
                            )
                        }
                    )
                }

                override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
                    // empty
                }

                override fun afterTextChanged(editable: Editable?) {
                    // empty
                }
            })

        }
    }

    /**
     * Each call also installs a new LinearLayoutManager.
     */
    private fun setupList(adapter: RecyclerView.Adapter<*>) {
        binding.accountsList.apply {
            this.adapter = adapter
            layoutManager = LinearLayoutManager(context)
        }
    }

    /**
     * Only the adapter's rows change; dataList stays whole for the next search.
     */
    private fun updateAdapterList(updatedList: List<ContactVO>) {
        adapter.setDataList(updatedList)
    }

    /**
     * Gives the toolbar a black title and a back arrow, and makes the status and navigation bars
     * white. Inside apply, window refers to the activity's window.
     */
    private fun loadToolbarAndNavBar(context: Context, mToolbar: Toolbar) {
        mToolbar.apply {
            title = resources.getText(
                R.string.searchable_list_title_contacts
            )
            setTitleTextColor(ContextCompat.getColor(this@ContactListActivity, R.color.braroto_black))
            navigationIcon = ContextCompat.getDrawable(
                context,
                R.drawable.ic_arrow_back_black
            )
            statusBarColor(
                ContextCompat.getColor(
                    context,
                    R.color.white
                )
            )
            setSupportActionBar(mToolbar)
            // On API 27 and up, both bars get dark icons so they stay readable on the white colors
            // set here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) { // API 27
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                // This assignment replaces any earlier visibility flags rather than adding to
                // them.
                window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
                            View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            }
            window.navigationBarColor = ContextCompat.getColor(
                this@ContactListActivity,
                R.color.white
            )
        }
    }

    /**
     * These are the intent extra keys: callers send a ContactPickerInput under DATA_CONTACT and
     * read the picked ContactVO under SELECTED_ITEM.
     */
    companion object {
        const val DATA_CONTACT = "data_contact"
        const val SELECTED_ITEM = "selected_item"
    }
}
