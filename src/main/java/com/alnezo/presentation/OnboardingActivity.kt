package com.alnezo.presentation

import android.os.Bundle
import android.widget.Button
import app.permissions.repository.PermissionRepository
import com.elroro.screen.activity.base.BaseActivity
import es.caixagalicia.activamovil.R
import org.koin.java.KoinJavaComponent

/**
 * The permissions onboarding: tells what the app will ask permission for, and once seen it is
 * marked completed (ONBOARDING_COMPLETED, through the permission repository).
 */
class OnboardingActivity : BaseActivity() {

    private val permissions: PermissionRepository by lazy { KoinJavaComponent.get(PermissionRepository::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboarding_permisos)
        findViewById<Button>(R.id.btnOnboardingContinuar).setOnClickListener {
            permissions.setOnboardingCompleted()
            finish()
        }
    }

    override fun getLogTag(): String = "OnboardingPermisos"
}
