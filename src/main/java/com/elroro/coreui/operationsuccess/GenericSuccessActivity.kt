/*
 * Shows the result screen after an operation. It copies rows, a final action key and optional
 * favorite info from the launching intent into GenericSuccessViewModel, then hosts
 * GenericSuccessFragment. After that, the activity only reacts to view model events: navigating or
 * finishing on the final action, opening the add-favorite flow, and relabelling the finish button
 * while saving.
 */
package com.elroro.coreui.operationsuccess

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.lifecycle.ViewModelProviders
import com.elroro.R
import com.elroro.coreui.base.BaseViewModelActivity
import coreutils.CoreUtils

class GenericSuccessActivity : BaseViewModelActivity<GenericSuccessViewModel>() {

    override var TAG: String? = "ResultScreen"
    override var hasActionBar = false

    companion object {
        const val PARAM_ROWS = "GenericSuccessActivity.PARAM_ROWS"
        const val PARAM_FINAL_ACTION = "GenericSuccessActivity.PARAM_FINAL_ACTION"
        const val PARAM_FAVORITE_INFO = "GenericSuccessActivity.PARAM_FAVORITE_INFO"

        /**
         * These values are matched against the final action event; any other string just finishes
         * the activity.
         */
        const val FINAL_ACTION_OVERVIEW = "GenericSuccessActivity.FINAL_ACTION_OVERVIEW"
        const val FINAL_ACTION_LOGIN = "GenericSuccessActivity.FINAL_ACTION_LOGIN"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_generic_success)

        viewModel = ViewModelProviders.of(this).get(GenericSuccessViewModel::class.java)

        watchObservables()

        // Each extra is optional; a missing key leaves that view model value untouched.
        intent?.extras?.run {
            if (containsKey(PARAM_ROWS) && get(PARAM_ROWS) is ArrayList<*>)
                // filterIsInstance keeps only SuccessRow elements, so other items in the passed
                // list are dropped.
                viewModel.rows.value = get(PARAM_ROWS).let { it as ArrayList<*> }.filterIsInstance(SuccessRow::class.java) as ArrayList<SuccessRow>
            if (containsKey(PARAM_FINAL_ACTION))
                viewModel.finalAction.value = get(PARAM_FINAL_ACTION) as String
            if (containsKey(PARAM_FAVORITE_INFO) && get(PARAM_FAVORITE_INFO) is GenericFavInfo) {
                // The favorite rows are appended after the rows from the intent. If rows still
                // holds null, the safe calls add nothing, but favInfo is still set.
                val rows = viewModel.rows.value as ArrayList<SuccessRow>?
                rows?.add(AnyIconSuccessRow(R.drawable.ic_favourite_summary))
                viewModel.rows.value?.add(AnyTextSuccessRow(getString(R.string.operation_save_favourite)))
                viewModel.favInfo.value = get(PARAM_FAVORITE_INFO) as GenericFavInfo
            }

        }

        supportFragmentManager.beginTransaction()
                .replace(R.id.flFragmentContainer, GenericSuccessFragment())
                .commit()
    }

    private fun watchObservables() {
        viewModel.finalActionEvent.observe(this, androidx.lifecycle.Observer {
            // Each event's content is acted on at most once, because getContentIfNotHandled
            // returns it only on the first read.
            it.getContentIfNotHandled()?.let { action ->
                when (action) {
                    // Both navigation calls pass CLEAR_TASK with NEW_TASK, so the target starts a
                    // fresh task and this screen is removed.
                    FINAL_ACTION_LOGIN -> CoreUtils.navigation.login(this, listOf(
                            Intent.FLAG_ACTIVITY_CLEAR_TASK,
                            Intent.FLAG_ACTIVITY_NEW_TASK))
                    FINAL_ACTION_OVERVIEW -> CoreUtils.navigation.overview(this, listOf(
                            Intent.FLAG_ACTIVITY_CLEAR_TASK,
                            Intent.FLAG_ACTIVITY_NEW_TASK))
                    else -> finish()
                }
            }
        })
        viewModel.favEvent.observe(this, androidx.lifecycle.Observer {
            it.getContentIfNotHandled()?.let { info ->
                CoreUtils.navigation.addFavorite(this, info)
            }
        })
        viewModel.saving.observe(this, androidx.lifecycle.Observer { saving ->
            val favInfo = viewModel.favInfo.value
            // Favorite info with an id means an existing favorite is being updated. For example,
            // saving true with an id set gives the update label, while saving false always gives
            // the plain finish label.
            val updating = favInfo?.id != null
            val btFinish = findViewById<Button>(R.id.btFlatButton)
            btFinish.text = when {
                !saving -> getString(R.string.operation_finish)
                updating -> getString(R.string.operation_finish_update_fav)
                else -> getString(R.string.operation_finish_add_fav)
            }
        })
    }

    /**
     * Back does not simply pop this screen; it opens the overview as a new task and clears the
     * back stack.
     */
    override fun onBackPressed() {
        CoreUtils.navigation.overview(this, listOf(
                Intent.FLAG_ACTIVITY_CLEAR_TASK,
                Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
