package com.obrolio

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import app.navigation.GestorInfoAction
import com.elroro.screen.activity.base.BaseActivity
import com.obrolio.models.GestorModel
import es.caixagalicia.activamovil.R

/**
 * Reminds the customer of their manager (the gestor reminder deep link): who they are, their office
 * and the manager's message, with a way to the manager's screen.
 */
class GestorReminderActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gestor_reminder)
        supportActionBar?.title = getString(R.string.gestor_recordatorio_titulo)

        val gestor = intent.getSerializableExtra(PARAM_GESTOR_REMINDER) as GestorModel
        findViewById<TextView>(R.id.tvGestorReminderName).text = gestor.name
        findViewById<TextView>(R.id.tvGestorReminderOffice).text = gestor.office
        findViewById<TextView>(R.id.tvGestorReminderInfo).text = gestor.info
        findViewById<Button>(R.id.btnGestorReminderContact).setOnClickListener {
            GestorInfoAction(this, gestor).launch()
            finish()
        }
    }

    override fun getLogTag(): String = "GestorRecordatorio"

    companion object {
        const val PARAM_GESTOR_REMINDER = "GestorReminderActivity.PARAM_GESTOR_REMINDER"
    }
}
