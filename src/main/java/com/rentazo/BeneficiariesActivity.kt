/*
 * Hosts the beneficiaries screen. onCreate sets up the action bar and toolbar, gets the view
 * model, connects the loading and error handlers to it, places BeneficiariesFragment and starts
 * observing navigation. The view model's events open NewBeneficiaryActivity, and its screen state
 * decides what back does.
 */
package com.rentazo

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.rentazo.presentation.NewBeneficiaryActivity
import beneficiaries.fragment.BeneficiariesFragment
import model.SelectionState
import beneficiaries.viewmodel.BeneficiariesViewModel
import beneficiaries.viewmodel.BeneficiariesViewModelFactory
import app.loading.DefaultLoadingHandler
import core.errorhandlers.LegacyErrorHandler
import handlers.ErrorHandler
import handlers.LoadingHandler
import com.elroro.coreui.base.BaseActivity
import toolbar.ToolbarConfig
import toolbar.setToolbarConfig

class BeneficiariesActivity : BaseActivity() {

    /* ViewModel */
    lateinit var viewModel: BeneficiariesViewModel
    override var useWhiteThemes: Boolean = true

    /* Handlers de comunicación Dominio - Pres */
    val errorHandler: ErrorHandler = LegacyErrorHandler()
    val loadingHandler: LoadingHandler = DefaultLoadingHandler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_beneficiaries)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            title = getString(R.string.beneficiaries_activity_tittle_action_bar)
            elevation = 0f
        }
        // Must run before the handler setup and the observers below, because they read the
        // lateinit viewModel.
        viewModel = getViewModelBeneficiaries()
        setToolbarConfig(ToolbarConfig(2))
        loadingHandler.setup(this, viewModel)
        errorHandler.setup(this, viewModel)
        loadMainFragment()
        initNavigationObservers()
    }

    /**
     * Inicialización de observers de navegación
     */
    fun initNavigationObservers() {
        // The Observer is bound to this activity's lifecycle, and navigation happens only when
        // getContentIfNotHandled returns non-null content.
        viewModel.getNewBeneficiaryEvent().observe(this, Observer {
            it?.getContentIfNotHandled()?.let {
                // newBeneficiary never reads its view argument, so a throwaway View is enough
                // here.
                newBeneficiary(View(this))
            }
        })
    }

    /**
     * Crea el viewModel de la activity.
     */
    fun getViewModelBeneficiaries(): BeneficiariesViewModel =
        ViewModelProviders.of(this, BeneficiariesViewModelFactory.getInstance())
            .get(BeneficiariesViewModel::class.java)

    /**
     * Carga el fragment.
     */
    private fun loadMainFragment() {
        // replace puts a new fragment in navFragment in place of any current one. commit is
        // asynchronous, so the fragment attaches after this call returns.
        supportFragmentManager.beginTransaction()
            .replace(R.id.navFragment, BeneficiariesFragment.newInstance()).commit()
    }

    override fun onBackPressed() {
        (viewModel.getScreenState().value as SelectionState?)?.let {
            // In edit mode, back only asks the view model to leave edit mode. Otherwise it falls
            // through to the normal back behaviour.
            if (it.editMode) {
                viewModel.toggleEditMode(false)
            } else {
                super.onBackPressed()
            }
        }
    }

    /**
     * Inicia la activity de nuevo beneficiario.
     */
    fun newBeneficiary(view: View) {
        startActivity(Intent(this, NewBeneficiaryActivity::class.java))
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the data is initialized again after coming back from
        // NewBeneficiaryActivity.
        viewModel.initialize()
    }

}
