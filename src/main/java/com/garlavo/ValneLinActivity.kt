/*
 * Hosts the frequent operations screen around one activity-scoped ValneLinViewModel. onCreate sets
 * the layout and action bar, gets the view model, connects the error and loading handlers to it,
 * puts ValneLinFragment in the navFragment container and starts watching navigation events. After
 * that, the view model's newMelsaLin events open NewMelsaLinActivity, its screen state decides
 * what back does, and each resume asks it to refresh.
 */
package com.garlavo

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.loading.DefaultLoadingHandler
import core.errorhandlers.LegacyErrorHandler
import handlers.ErrorHandler
import handlers.LoadingHandler
import com.elroro.coreui.base.BaseActivity
import app.operations.viewmodel.ValneLinViewModel
import app.operations.viewmodel.ValneLinViewModelFactory
import valnelin.fragment.ValneLinFragment
import com.garlavo.presentation.NewMelsaLinActivity
import toolbar.ToolbarConfig
import toolbar.setToolbarConfig

class ValneLinActivity: BaseActivity() {


    /**
     * Whether the activity uses the white themes
     */
    override var useWhiteThemes: Boolean = true


    /**
     * Set in onCreate before any handler or observer reads it; as a lateinit property, reading it
     * earlier throws.
     */
    lateinit var viewModel: ValneLinViewModel

    // Handlers
    val errorHandler: ErrorHandler = LegacyErrorHandler()
    val loadingHandler: LoadingHandler = DefaultLoadingHandler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_frequent_operations)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            title = getString(R.string.frequent_operations_activity_tittle_action_bar)
            elevation = 0f
        }

        // Must come first, since the handler setup and the observers below all read viewModel.
        viewModel = getViewModelValneLin()

        errorHandler.setup(this, viewModel)
        loadingHandler.setup(this, viewModel)

        val toolbarConfig = ToolbarConfig(2)
        this.setToolbarConfig(toolbarConfig)

        // Uses replace, not add, so the container holds only the new ValneLinFragment even when
        // the activity is recreated.
        loadMainFragment()
        initNavigationObservers()
    }


    fun initNavigationObservers() {
        // Observed with the activity as lifecycle owner. A null event, or one whose
        // getContentIfNotHandled gives null, skips navigation. The new View only fills
        // newMelsaLin's parameter, which that method never reads.
        viewModel.newMelsaLinEvent.observe(this, Observer {
            it?.getContentIfNotHandled()?.run { newMelsaLin(View(this@ValneLinActivity)) }
        })
    }

    fun getViewModelValneLin(): ValneLinViewModel {
        return ViewModelProviders.of(
            this,
            ValneLinViewModelFactory.getInstance()
        ).get(ValneLinViewModel::class.java)
    }

    private fun loadMainFragment() {
        supportFragmentManager.apply {
            beginTransaction()
                .replace(
                    R.id.navFragment,
                    ValneLinFragment.newInstance()
                )
                .commit()
        }
    }


    /**
     * In delete mode, back only leaves that mode; otherwise it closes as usual. While screenState
     * holds no value, back does nothing.
     */
    override fun onBackPressed() {
        val state = viewModel.screenState.value
        if (state != null) {
            if (state.isDeleteMode) {
                viewModel.setDeleteMode(false)
            } else {
                super.onBackPressed()
            }
        }
    }


    /**
     * Opens the screen to create a new frequent operation
     */
    fun newMelsaLin(view: View) {
        startActivity(Intent(this, NewMelsaLinActivity::class.java))
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from NewMelsaLinActivity, so the
        // list picks up an operation created there.
        viewModel.refreshValneLin()
    }
}
