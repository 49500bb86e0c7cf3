/*
 * Screen that hosts LoansCreditsFragment under a toolbar and lets the user choose a loan from a
 * spinner. onCreate sets up the toolbar and swaps in the fragment. If the intent carries a
 * LoansNavigation extra, it passes that extra's items and index to the view model and wires up the
 * spinner. The spinner is rebuilt from the view model's loans data each time that data emits, and
 * every selection is sent back through updateSelectedLoan. The toolbar's up button closes the
 * screen.
 */
package com.obberen.presentation.activity

import adapters.LoansSpinnerAdapter
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import com.elroro.coreui.base.BaseKoinActivity
import toolbar.ToolbarConfig
import toolbar.setToolbarConfig
import fragments.LoansCreditsFragment
import loans.LoansNavigation
import org.koin.androidx.viewmodel.ext.android.viewModel
import resources.R
import loans.viewmodel.LoansCreditsViewModel

class LoansCreditsActivity : BaseKoinActivity<LoansCreditsViewModel>() {
    override var hasActionBar = false

    /**
     * Assigned only in setupLoansSpinner, which runs only when the intent has the LOANS_NAVIGATION
     * extra; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var spinner: Spinner

    override val mViewModel: LoansCreditsViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_loans_credits)

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        setFragment()

        if (intent.hasExtra(LOANS_NAVIGATION)) {
            // The non-null `as` cast throws if the stored value is null or is not a
            // LoansNavigation.
            val keyExtra = (intent?.extras?.getSerializable(LOANS_NAVIGATION) as LoansNavigation)
            // The data is handed over before the observer is attached; LiveData still delivers its
            // current value to the new observer once the activity is at least started.
            mViewModel.setupLoanData(keyExtra.items, keyExtra.index)
            setupLoansSpinner(keyExtra.index)
        }

        setToolbarConfig(ToolbarConfig(2))
    }

    private fun setFragment() {
        val fragment = LoansCreditsFragment()
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.fLFragmentContainer, fragment)
        transaction.commit()
    }

    private fun setupLoansSpinner(index: Int?) {
        spinner = findViewById(R.id.spinner)

        // Each emission builds a new adapter, while a null list keeps whatever adapter the spinner
        // already has.
        mViewModel.loans.observe(this, Observer { loansList ->
            loansList?.let {
                val adapter = LoansSpinnerAdapter(this, it)
                spinner.adapter = adapter

                index?.let {
                    // The initial index is applied again on every emission, so a refreshed list
                    // returns to that position rather than to the user's last choice.
                    spinner.setSelection(index)
                }
            }
            spinner.invalidate()
        })

        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The position refers to the list that was last passed to LoansSpinnerAdapter.
                mViewModel.updateSelectedLoan(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                // Do nothing
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            // The up arrow enabled in onCreate arrives with this id, and finish() closes the
            // screen instead of navigating to a parent activity.
            android.R.id.home -> {
                finish()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * Callers must put a Serializable LoansNavigation under this key for the spinner to be set
         * up.
         */
        const val LOANS_NAVIGATION = "LoansCreditsActivity.LOANS_NAVIGATION"
    }
}
