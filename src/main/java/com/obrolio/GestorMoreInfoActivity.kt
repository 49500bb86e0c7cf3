/*
 * Shows a gestor's detail screen. It takes the GestorModel from its own extra key, hands it to the
 * view model, sets a black toolbar title with an up arrow, and adds GestorMoreInfoFragment once.
 * The observers turn view-model events into outside intents: compose an email, open the phone
 * dialer, or show the office on a map. When no app can handle one of these intents, the failure is
 * caught or checked beforehand, so the screen stays open.
 */
package com.obrolio

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.elroro.coreui.base.BaseViewModelActivity
import com.elroro.coreui.base.Event
import com.obrolio.fragments.GestorMoreInfoFragment
import gestor.R
import com.obrolio.models.GestorModel
import com.obrolio.models.OfficeModel
import com.obrolio.viewmodels.GestorMoreInfoViewModel

class GestorMoreInfoActivity : BaseViewModelActivity<GestorMoreInfoViewModel>() {
    override var TAG: String? = "GestorDetalle"
    override var hasActionBar: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Same layout as the presentation screen, so both rely on the toolbar and
        // flFragmentContainer ids being present in it.
        setContentView(R.layout.activity_gestor_mas_info)

        viewModel = ViewModelProviders.of(this)[GestorMoreInfoViewModel::class.java]

        //Obtenemos objeto gestor del intent
        if (intent.hasExtra(PARAM_GESTOR_INFO)) {
            // The extra must hold a GestorModel; any other value, including null, makes the cast
            // throw.
            val gestor = intent.getSerializableExtra(PARAM_GESTOR_INFO) as GestorModel
            viewModel.getGestorInfo(gestor)
        }

        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)

        (findViewById<View>(R.id.toolbar) as Toolbar).setTitleTextColor(ContextCompat.getColor(this, R.color.black))

        if (supportActionBar != null) {
            // A tap on the up arrow arrives as android.R.id.home in onOptionsItemSelected, which
            // finishes the screen.
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowTitleEnabled(true)
        }
        // Skipped on recreation, because the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            supportFragmentManager
                    .beginTransaction()
                    .add(R.id.flFragmentContainer, GestorMoreInfoFragment(), null)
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

    /**
     * Called once from onCreate; each further call would register extra observers, and every event
     * would then launch its intent once per registration.
     */
    fun setObservables() {
        viewModel.getViewMailAction().observe(this, Observer<Event<String>> { event ->
            event?.content?.let { email ->
                try {
                    // The string is parsed exactly as given, so its scheme must already be part of
                    // it; any exception thrown by startActivity is dropped.
                    val emailIntent = Intent(Intent.ACTION_SENDTO, Uri.parse(email))
                    startActivity(emailIntent)
                } catch (ex: Exception) {
                    // Se ignora el error al lanzar el intent de correo
                }
            }
        })
        viewModel.getViewPhoneAction().observe(this, Observer<Event<String>> { event ->
            event?.content?.let { phone ->
                val callIntent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(phone)))
                try {
                    startActivity(callIntent)
                } catch (ex: ActivityNotFoundException) {
                    // No hay aplicación para marcar el teléfono
                }
            }
        })
        viewModel.getViewMapAction().observe(this, Observer<Event<OfficeModel>> { event ->
            event?.content?.let { office ->
                val intentUri = Uri.parse("http://maps.google.com/maps?q=loc:" + office.latitude + "," + office.longitude + " (EXAMPLEBANK)")
                val mapIntent = Intent(Intent.ACTION_VIEW, intentUri)
                mapIntent.setPackage("com.google.android.apps.maps")
                // Because the intent is limited to the Google Maps package, resolveActivity
                // returns null when that app is absent, and nothing is started.
                if (mapIntent.resolveActivity(packageManager) != null) {
                    startActivity(mapIntent)
                }
            }
        })
    }

    companion object {
        /**
         * GestorInfoActivity puts the gestor under this key before it starts this screen.
         */
        const val PARAM_GESTOR_INFO = "GestorMoreInfoActivity.PARAM_GESTOR_INFO"
    }
}
