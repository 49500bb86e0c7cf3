/*
 * Screen that creates a new frequent operation. On creation it sets the layout, gives the action
 * bar an up arrow, a title and no shadow, gets its view model from a shared factory, starts
 * observing that view model's save result, and places ErrorStepFragment in the frame container.
 * The screen closes when the up arrow is pressed or when the view model reports a successful save.
 */
package com.garlavo.presentation

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.MenuItem
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.elroro.coreui.base.BaseViewModelActivity
import com.garlavo.R
import app.operations.viewmodel.NewMelsaLinViewModel
import app.operations.viewmodel.NewMelsaLinViewModelFactory
import fragment.ErrorStepFragment

class NewMelsaLinActivity : BaseViewModelActivity<NewMelsaLinViewModel>() {
    override var useWhiteThemes: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_new_frequent_operation)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.title = getString(R.string.new_frequent_operation_title)
        supportActionBar?.elevation = 0f

        // viewModel has to be assigned before the subscription below, which observes it.
        viewModel = obtainViewModel()

        subscribeToNavigationChanges(viewModel)

        // This runs on every onCreate, including recreation, and replace swaps out any fragment
        // the system restored.
        loadMainFragment()
    }

    /**
     * Scoped to this activity, so the same view model instance survives configuration changes.
     */
    fun obtainViewModel() =
        ViewModelProviders.of(this, NewMelsaLinViewModelFactory.getInstance()).get(NewMelsaLinViewModel::class.java)

    private fun loadMainFragment() {
        supportFragmentManager.beginTransaction()
            .replace(R.id.newMelsaLinFrameLayout, ErrorStepFragment())
            .commit()
    }


    override fun onResume() {
        super.onResume()
        // Set on every resume, so the action bar is white again whenever the screen comes back
        // into view.
        supportActionBar?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(this, R.color.white)))
    }

    /**
     * A null item or any id other than home falls through to the base handling.
     */
    override fun onOptionsItemSelected(item: MenuItem?) =
        when (item?.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }

    private fun subscribeToNavigationChanges(viewModel: NewMelsaLinViewModel) {
        // Tied to this activity's lifecycle, so updates arrive only while it is active.
        viewModel.savedMelsaLinSuccess.observe(this, object : Observer<Boolean> {
            override fun onChanged(saved: Boolean) {
                handleResponse(saved)
            }

            private fun handleResponse(response: Boolean) {
                // A false result leaves the screen open.
                if (response) {
                    finish()
                }
            }
        })
    }
}
