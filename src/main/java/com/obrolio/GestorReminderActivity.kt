package com.obrolio

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.elroro.coreui.base.BaseViewModelActivity
import com.elroro.coreui.base.Event
import com.obrolio.fragments.GestorInfoFragment
import com.obrolio.models.GestorModel
import com.obrolio.viewmodels.GestorInfoViewModel
import gestor.R

/** Reminds the customer of the manager: the manager's presentation again, leading to the manager's details or closing. */
class GestorReminderActivity : BaseViewModelActivity<GestorInfoViewModel>() {
    override var TAG: String? = "GestorRecordatorio"
    override var hasActionBar: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gestor_mas_info)

        viewModel = ViewModelProviders.of(this)[GestorInfoViewModel::class.java]
        (intent.getSerializableExtra(PARAM_GESTOR_REMINDER) as? GestorModel)?.let { viewModel.getGestorInfo(it) }

        setSupportActionBar(findViewById<View>(R.id.toolbar) as Toolbar)
        supportFragmentManager.beginTransaction().add(R.id.flFragmentContainer, GestorInfoFragment(), null).commit()

        viewModel.getViewAction().observe(this, Observer<Event<GestorModel>> { event ->
            event?.content?.let { gestor ->
                startActivity(Intent(this, GestorMoreInfoActivity::class.java)
                    .putExtra(GestorMoreInfoActivity.PARAM_GESTOR_INFO, gestor))
                finish()
            }
        })
        viewModel.getViewActionFinish().observe(this, Observer<Event<Boolean>> { finish() })
    }

    companion object {
        const val PARAM_GESTOR_REMINDER = "GestorReminderActivity.PARAM_GESTOR_REMINDER"
    }
}
