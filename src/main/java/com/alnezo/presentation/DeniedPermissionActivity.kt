/*
 * Shows the first denied permission from a MultiplePermissionResponse passed in the intent and
 * gives an updated response back to the caller. The open-settings event sends the user to system
 * settings and sets a flag, and onStart uses that flag on return to re-query each permission. If
 * none remain denied, the activity finishes with RESULT_OK. A close event or a back press finishes
 * with RESULT_CANCELED. Every result carries the latest response under the same extra key.
 */
package com.alnezo.presentation

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import com.elroro.coreui.base.BaseActivity
import com.elroro.coreui.base.Event
import app.zensabex.binding.ActivityDeniedPermissionBinding
import environment.EnvironmentUtils
import fullscreen.toggleFullScreen
import presentation.mapper.ExecutionScopes
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.resources.MultiplePermissionResponse
import permissions.R
import permissions.viewmodel.PermissionViewModel

/**
 * Shows the first denied permission and returns the updated [MultiplePermissionResponse] as result.
 */
class DeniedPermissionActivity : BaseActivity() {

    companion object {
        /**
         * The same key names the incoming intent extra and the extra in every result intent.
         */
        const val PERMISSIONS_DENIED_EXTRA = "PERMISSIONS_DENIED"
    }

    override var hasActionBar = false
    private val viewModel by viewModel<PermissionViewModel>()

    /**
     * Assigned in onCreate from the extra and replaced on each recheck. Result intents always
     * carry its current value.
     */
    private lateinit var multiplePermissionResponse: MultiplePermissionResponse

    private var binding: ActivityDeniedPermissionBinding? = null
    /**
     * Set after settings are opened so that the next onStart, which runs when the user returns,
     * triggers one recheck. It is cleared first so later starts skip the recheck.
     */
    private var isComingFromSettings = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toggleFullScreen()
        binding = DataBindingUtil.setContentView(this, R.layout.activity_denied_permission)
        binding?.lifecycleOwner = this
        binding?.view = this
        binding?.viewModel = viewModel

        if (intent.hasExtra(PERMISSIONS_DENIED_EXTRA)) {
            multiplePermissionResponse = intent.getSerializableExtra(PERMISSIONS_DENIED_EXTRA) as MultiplePermissionResponse
            val executionScopes: ExecutionScopes =
                multiplePermissionResponse.deniedPermissions[0]
            binding?.processInfo = executionScopes
            binding?.checkAnimation?.setAnimation(executionScopes.animation)
            viewModel.setPermission(executionScopes)
        }

        setupObservers()
    }

    override fun onStart() {
        super.onStart()
        checkIfComingFromSettings()
    }

    private fun checkIfComingFromSettings() {
        if (isComingFromSettings) {
            isComingFromSettings = false
            // For example, take granted [A] and denied [B, C]. If the user enables B and C, the
            // recheck gives denied [] and the activity finishes with OK. If only B is enabled,
            // denied becomes [C] and C is shown.
            if (checkPermissionsGranted().deniedPermissions.isEmpty()) {
                val intent = Intent()
                intent.putExtras(Bundle().apply {
                    putSerializable(PERMISSIONS_DENIED_EXTRA, multiplePermissionResponse)
                })
                setResult(Activity.RESULT_OK, intent)
                finish()
            } else {
                // Reads the list checkPermissionsGranted has just rebuilt, so the first permission
                // still denied is displayed.
                binding?.processInfo = multiplePermissionResponse.deniedPermissions[0]
            }
        }
    }

    /**
     * Queries the system for every permission in both lists, so one revoked while in settings
     * moves back to denied. As a side effect it replaces the stored response that the result
     * intents return.
     */
    private fun checkPermissionsGranted(): MultiplePermissionResponse {
        val permissionsGranted: MutableList<ExecutionScopes> = mutableListOf()
        val permissionsDenied: MutableList<ExecutionScopes> = mutableListOf()

        (multiplePermissionResponse.grantedPermissions + multiplePermissionResponse.deniedPermissions).forEach { permission ->
            if (ContextCompat.checkSelfPermission(
                    this,
                    permission.permission
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                permissionsGranted.add(permission)
            } else {
                permissionsDenied.add(permission)
            }
        }
        multiplePermissionResponse = MultiplePermissionResponse(
            permissionsGranted,
            permissionsDenied
        )
        return multiplePermissionResponse
    }

    private fun setupObservers() {
        viewModel.closeEvent
            .observe(this, Observer<Event<Unit>> {
                if (it.getContentIfNotHandled() != null) {
                    val intent = Intent()
                    intent.putExtras(Bundle().apply {
                        putSerializable(PERMISSIONS_DENIED_EXTRA, multiplePermissionResponse)
                    })
                    // Closing counts as a cancel, but it still returns the response from the last
                    // recheck, so the caller can see any permissions granted so far.
                    setResult(Activity.RESULT_CANCELED, intent)
                    finish()
                }
            })
        viewModel.openSettingsEvent
            .observe(this, Observer<Event<Unit>> {
                if (it.getContentIfNotHandled() != null) {
                    EnvironmentUtils.openAppSettings(this)
                    // The flag is set after settings are launched. onStart reads it when this
                    // activity becomes visible again.
                    isComingFromSettings = true
                }
            })
    }

    /**
     * Behaves like the close event. It returns RESULT_CANCELED with the current response.
     */
    override fun onBackPressed() {
        val intent = Intent()
        intent.putExtras(Bundle().apply {
            putSerializable(PERMISSIONS_DENIED_EXTRA, multiplePermissionResponse)
        })
        setResult(Activity.RESULT_CANCELED, intent)
        finish()
    }
}
