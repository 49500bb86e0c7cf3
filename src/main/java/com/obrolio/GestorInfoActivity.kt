/*
 * Shows a gestor's presentation screen. It reads the GestorModel passed in the intent extra, hands
 * it to the view model, sets up a white toolbar without an up arrow, and adds the info fragment on
 * first creation. It then observes two view-model events: one passes the gestor on to
 * GestorMoreInfoActivity and closes this screen, the other acts like Back.
 */
package com.obrolio

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.elroro.coreui.base.BaseViewModelActivity
import com.elroro.coreui.base.Event
import com.obrolio.fragments.GestorInfoFragment
import gestor.R
import com.obrolio.models.GestorModel
import com.obrolio.viewmodels.GestorInfoViewModel

class GestorInfoActivity : BaseViewModelActivity<GestorInfoViewModel>() {
    override var TAG: String? = "GestorPresentacion"
    override var hasActionBar: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gestor_mas_info)

        // Assigned before the extra is read and before setObservables runs, because both use
        // viewModel; after a rotation the provider returns the same instance.
        viewModel = ViewModelProviders.of(this)[GestorInfoViewModel::class.java]

        //Obtenemos objeto gestor del intent
        if (intent.hasExtra(PARAM_GESTOR_INFO)) {
            // Callers must put a GestorModel under this key; any other value, including null,
            // makes the cast throw.
            val gestor = intent.getSerializableExtra(PARAM_GESTOR_INFO) as GestorModel
            viewModel.getGestorInfo(gestor)
        }

        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        findViewById<View>(R.id.toolbar).setBackgroundColor(ContextCompat.getColor(this, R.color.white))

        // The up arrow stays hidden, so the user leaves this screen with Back or through the
        // view-model events.
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(false)
            supportActionBar!!.setDisplayShowTitleEnabled(true)
        }
        // Only on first creation: after recreation the fragment manager restores the fragment, and
        // adding it again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager
                    .beginTransaction()
                    .add(R.id.flFragmentContainer, GestorInfoFragment(), null)
                    .commit()
        }

        setObservables()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun setObservables() {
        // A null content skips navigation; otherwise the gestor is forwarded to the detail screen.
        viewModel.getViewAction().observe(this, Observer<Event<GestorModel>> { event ->
            event?.content?.let { gestor ->
                val intent = Intent(this@GestorInfoActivity, GestorMoreInfoActivity::class.java)
                // If a GestorMoreInfoActivity is already in the task, the activities above it are
                // cleared instead of a second copy being stacked.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                val extras = Bundle()
                extras.putSerializable(GestorMoreInfoActivity.PARAM_GESTOR_INFO, gestor)
                intent.putExtras(extras)
                startActivity(intent)
                // Closing here means Back from the detail screen does not return to this one.
                finish()
            }
        })
        viewModel.getViewActionFinish().observe(this, Observer<Event<Boolean>> { event ->
            if (event.content != null) onBackPressed()
        })
    }

    companion object {
        /**
         * Kept distinct from GestorMoreInfoActivity's key, so each screen reads only its own
         * extra.
         */
        const val PARAM_GESTOR_INFO = "GestorInfoActivity.PARAM_GESTOR_INFO"
    }
}
