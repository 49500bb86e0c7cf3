/*
 * Shows a full-screen explanation for one runtime permission and turns the view model's decisions
 * into navigation. onCreate reads the Permission extra, then picks the matching analytics screen
 * name and the background, icon, title and message resources. It then inflates the data-bound
 * layout and hands the permission to the view model. The view model emits Event-wrapped states
 * that this activity maps to the setup screen, the app's details or notification settings page, or
 * closing. The deep-link flag from the launching intent becomes the view model's constructor
 * parameter.
 */
package com.alnezo.presentation

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import app.zensabex.binding.ActivityReinforcementPermissionsBinding
import permissions.viewmodel.ReinforcementPermissionsViewModel
import permissions.viewmodel.ViewModelState
import com.elroro.coreui.base.BaseActivity
import com.elroro.coreui.base.Event
import fullscreen.toggleFullScreen
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import coreutils.CoreUtils
import es.caixagalicia.activamovil.R

class ReinforcementPermissionsActivity : BaseActivity() {
    /**
     * The Koin lambda reads the intent only when the view model is first accessed, which happens
     * in onCreate. A missing FROM_DEEPLINK extra yields false.
     */
    private val viewModel by viewModel<ReinforcementPermissionsViewModel> {
        parametersOf(intent.getBooleanExtra(FROM_DEEPLINK, false))
    }

    private var binding: ActivityReinforcementPermissionsBinding? = null

    /**
     * These five fields stay null when the extra is missing or names none of the four handled
     * permissions, and setupContent then leaves the layout's defaults untouched.
     */
    private var permission: Permission? = null
    private var backgroundRes: Int? = null
    private var iconRes: Int? = null
    private var titleRes: Int? = null
    private var messageRes: Int? = null

    override var hasActionBar: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The safe cast gives null for a missing or non-Permission extra, so the elvis branch
        // below runs and no screen hit is registered.
        permission = intent.getSerializableExtra(PERMISSION) as? Permission?
        permission?.also { permission ->
            when (permission) {
                Permission.FINGERPRINT -> {
                    trackScreen("PermisoRefuerzoBiometria")
                    backgroundRes = R.drawable.background_fingerprint
                    iconRes = R.drawable.ic_icon_fingerprint
                    titleRes = R.string.activity_request_permissions_fingerprint_title
                    messageRes =
                        R.string.activity_request_permissions_fingerprint_message
                }
                Permission.CAMERA -> {
                    trackScreen("PermisoRefuerzoCamara")
                    backgroundRes = R.drawable.background_camera
                    iconRes = R.drawable.ic_icon_camera
                    titleRes = R.string.activity_request_permissions_camera_title
                    messageRes = R.string.activity_request_permissions_camera_message
                }
                Permission.LOCATION -> {
                    trackScreen("PermisoRefuerzoLocalizacion")
                    backgroundRes = R.drawable.background_location
                    iconRes = R.drawable.ic_icon_map
                    titleRes = R.string.activity_request_permissions_map_title
                    messageRes = R.string.activity_request_permissions_map_message
                }
                Permission.NOTIFICATIONS -> {
                    trackScreen("PermisoRefuerzoNotificaciones")
                    backgroundRes = R.drawable.background_alert
                    iconRes = R.drawable.ic_icon_alert
                    titleRes = R.string.activity_request_permissions_alert_title
                    messageRes = R.string.activity_request_permissions_alert_message
                }
                else -> trackScreen(null)
            }
        } ?: trackScreen(null)

        toggleFullScreen(this@ReinforcementPermissionsActivity)

        binding = DataBindingUtil.setContentView<ActivityReinforcementPermissionsBinding>(
                this,
                R.layout.activity_reinforcement_permissions
        )
        // A lifecycle owner is needed for LiveData expressions in the layout to update the views.
        binding?.lifecycleOwner = this

        binding?.viewModel = viewModel

        setupContent()
        setupObservers()
    }

    /**
     * This must run after the binding is created, since it writes straight into the bound views.
     * The view model gets the permission before its status is checked, and the check uses the
     * application context rather than this activity.
     */
    private fun setupContent() {
        permission?.let {
            viewModel.setPermission(it)
            viewModel.checkPermissionStatus(applicationContext)
            binding?.apply {
                backgroundRes?.let { backgroundImage.setImageResource(it) }
                iconRes?.let { iconImage.setImageResource(it) }
                titleRes?.let { titleText.setText(it) }
                messageRes?.let { messageText.setText(it) }
            }
        }
    }

    private fun setupObservers() {
        // Only non-null content from getContentIfNotHandled is acted on, and each state either
        // launches another screen or finishes this one.
        viewModel.selectedOption.observe(this, Observer { event: Event<ViewModelState>? ->
            event?.getContentIfNotHandled()?.let { state ->
                when (state) {
                    ViewModelState.SetupRequiredState -> {
                        startActivity(Intent(applicationContext, ZensaBexActivity::class.java))
                        finish()
                    }
                    // The plain and fallback settings states both lead to the same app details
                    // page.
                    ViewModelState.OpenSettingsState -> {
                        openSettings()
                    }
                    ViewModelState.OpenSettingsFallbackState -> {
                        openSettings()
                    }
                    ViewModelState.OpenNotificationsState -> {
                        openNotificationsSettings()
                    }
                    else -> {
                        // Any state without its own branch simply closes this screen.
                        finish()
                    }
                }
            }
        })
    }

    private fun openNotificationsSettings() {
        // The notification settings action and EXTRA_APP_PACKAGE exist from API 26 (O) on. Older
        // devices get the general app details page instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //Valid from API 26
            // Settings opens in a new task, and this screen finishes right after, so returning
            // from settings does not land back here.
            startActivity(Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
            )
            finish()
        } else {
            openSettings()
        }
    }

    private fun openSettings() {
        // A "package" URI with this app's package name selects this app's entry in system
        // settings.
        startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .setData(Uri.fromParts("package", packageName, null))
        )
        finish()
    }


    /** Registers the screen's analytics hit; a null name (no known permission) registers none. */
    private fun trackScreen(screenName: String?) {
        screenName?.let { CoreUtils.analytics.registerScreenHit(it) }
    }

    override fun onBackPressed() {
        // The inherited back handling runs first, then the view model is told the screen was
        // dismissed.
        super.onBackPressed()
        viewModel.dismiss()
    }

    companion object {
        /**
         * Intent extra keys: FROM_DEEPLINK holds a Boolean, and PERMISSION holds a serialized
         * Permission value.
         */
        const val FROM_DEEPLINK = "FROM_DEEPLINK"
        const val PERMISSION = "PERMISSION"
    }
}
