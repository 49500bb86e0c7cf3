/*
 * Hosts the new-beneficiary flow. onCreate sets the layout, makes the action bar flat with an up
 * button, gets the NewBeneficiaryViewModel from its factory, observes the view model's
 * saved-beneficiary signal and places ErrorStepFragment in the frame layout. The activity closes
 * when the up button is pressed or when that signal emits true.
 */
package com.rentazo.presentation

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.MenuItem
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.rentazo.R
import fragment.ErrorStepFragment
import beneficiaries.viewmodel.NewBeneficiaryViewModel
import beneficiaries.viewmodel.NewBeneficiaryViewModelFactory
import com.elroro.coreui.base.BaseViewModelActivity

class NewBeneficiaryActivity : BaseViewModelActivity<NewBeneficiaryViewModel>() {

    override var useWhiteThemes: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_beneficiary)

        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)
            it.title = getString(R.string.new_beneficiary_title)
        }
        supportActionBar?.elevation = 0F

        // The view model is fetched once, then stored in viewModel and passed to the subscription,
        // so both hold the same instance.
        val activityViewModel = obtainViewModel()
        viewModel = activityViewModel
        subscribeToNavigationChanges(activityViewModel)
        loadMainFragment()
    }

    /**
     * ViewModelProviders ties the instance to this activity, so after a configuration change the
     * existing view model comes back instead of a new one from the factory.
     */
    fun obtainViewModel(): NewBeneficiaryViewModel =
        ViewModelProviders.of(this, NewBeneficiaryViewModelFactory.getInstance())[NewBeneficiaryViewModel::class.java]

    private fun loadMainFragment() {
        supportFragmentManager.beginTransaction().replace(
                R.id.newBeneficiaryFrameLayout,
                ErrorStepFragment()
        ).commit()
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume and sets the action bar background to the white colour
        // resource.
        supportActionBar?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(this, R.color.white)))
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            // The up arrow enabled in onCreate arrives here as android.R.id.home and simply
            // finishes the activity.
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun subscribeToNavigationChanges(viewModel: NewBeneficiaryViewModel) {
        viewModel.getSavedBeneficiarySuccess().observe(this, object: Observer<Boolean> {
            override fun onChanged(t: Boolean?) {
                handleResponse(t)
            }

            private fun handleResponse(it: Boolean?) {
                // Only true closes the screen. False or null leaves it open.
                when (it) {
                    true -> finish()
                    else -> {}
                }
            }
        })
    }
}
