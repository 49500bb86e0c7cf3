/*
 * Shows a searchable list of countries passed in through the intent and returns the one the user
 * taps. onCreate reads a CountryListState extra into dataList and preSelectedItem, then setupViews
 * builds the adapter from those fields and wires the search box. Each keystroke filters dataList
 * by name and pushes the result through adapter.setData. A tap runs onSelectedItemAdapter, which
 * sends the item back to the caller and finishes.
 */
package com.teldelix.widgets.components.activities.searchable


import es.caixagalicia.activamovil.R
import adapter2.CountrySearchableAdapter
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
import app.databinding.layout.SearchableListBinding
import com.teldelix.widgets.base.BaseActivity
import com.teldelix.widgets.components.inputPhoneViewWrapper.CountryListState
import com.teldelix.widgets.components.inputPhoneViewWrapper.CountryPrefixVO
import java.util.Locale

class CountryListActivity : BaseActivity() {
    companion object {
        /**
         * Key for the incoming CountryListState; SELECTED_ITEM is the key for the chosen country
         * in the result intent.
         */
        const val DATA_COUNTRY = "data_country"
        const val SELECTED_ITEM = "selected_item"
    }
    private lateinit var binding: SearchableListBinding

    private var dataList: List<CountryPrefixVO> = mutableListOf()
    private var preSelectedItem: CountryPrefixVO? = null

    /**
     * Selection callback given to every adapter: it stores the tapped item, returns it under
     * SELECTED_ITEM with RESULT_OK and closes the screen.
     */
    private val onSelectedItemAdapter: (CountryPrefixVO) -> Unit = {
        this.preSelectedItem = it
        var intent = Intent()
        intent.putExtra(SELECTED_ITEM, it)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * The initial value is built during construction, with the empty list and a null preselection.
     * Any later assignment copies the current preSelectedItem and callback onto the new adapter
     * and attaches it to the list. Because the setter touches binding, assign only after onCreate
     * has inflated it.
     */
    var adapter: CountrySearchableAdapter = CountrySearchableAdapter(dataList, this.preSelectedItem, onSelectedItemAdapter)
        set(value) {
            field = value
            value.preSelectedItem = this.preSelectedItem
            value.onSelectedItem = this.onSelectedItemAdapter
            setupList(value)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so it is already false when the base onCreate runs.
        hasActionBar = false
        super.onCreate(savedInstanceState)
        binding = SearchableListBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
        val toolbar: Toolbar = binding.toolbar
        loadToolbarAndNavBar(this, toolbar)

        // A missing extra or one of another type yields null, which keeps the empty list and no
        // preselection.
        val intentData = intent.getSerializableExtra(DATA_COUNTRY)  as? CountryListState
        intentData?.let {
            this.dataList = it.dataList
            this.preSelectedItem = it.preSelectedItem
        }

        setupViews()
    }

    private fun setupViews() {
        adapter = CountrySearchableAdapter(dataList, this.preSelectedItem, onSelectedItemAdapter)
        setupList(adapter)

        val searchTextView = binding.searchEditText
        searchTextView.hint = getString(R.string.searchable_list_hint_country)
        searchTextView.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Filters the data according to the written characters and refresh the adapter list
                val filteredList = dataList.filter {
                    // Case-insensitive substring match in the default locale, always against the
                    // full dataList: "spa" matches "Spain", and an empty query matches every
                    // country, which restores the whole list.
                    it.name.lowercase(Locale.getDefault()).contains(s.toString().lowercase(Locale.getDefault()))
                }
                setDataList(filteredList)
            }
            override fun afterTextChanged(s: Editable?) {}
        })
    }

    private fun setupList(adapter: RecyclerView.Adapter<*>) {
        val searchList = binding.accountsList
        searchList.adapter = adapter
        searchList.layoutManager = LinearLayoutManager(searchList.context)
    }

    private fun setDataList(dataList: List<CountryPrefixVO>) {
        adapter.setData(dataList)
    }

    private fun loadToolbarAndNavBar(context: Context, toolbar: Toolbar) {
        toolbar.title = toolbar.resources.getText(R.string.searchable_list_title_country)
        toolbar.setTitleTextColor(ContextCompat.getColor(
            this,
            R.color.braroto_black
        ))
        toolbar.navigationIcon = ContextCompat.getDrawable(context, R.drawable.ic_arrow_back_black)
        statusBarColor(ContextCompat.getColor(context, R.color.white))
        setSupportActionBar(toolbar)

        // The light-bar flags request dark icons so they stay visible on the white bars set here.
        // They are applied only on O_MR1 and newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.decorView.apply {
                systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
                        View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            }
        }
        window.navigationBarColor = ContextCompat.getColor(this, R.color.white)
    }
}
