/*
 * Runs a multi-step setup flow in one full-screen activity that shows one fragment at a time in
 * flFragmentContainer. The view model emits navigation steps, and observeViewModel turns each step
 * into a fragment that replaces the container's contents. The Finish step, and any step with no
 * matching fragment, close the activity instead. Back presses go to the current fragment's
 * onCancel rather than to the default back handling, and the toolbar home button closes the
 * activity.
 */
package com.alnezo.presentation

import android.os.Bundle
import android.view.MenuItem
import androidx.lifecycle.Observer
import app.resources.R
import com.elroro.coreui.base.BaseKoinActivity
import org.koin.androidx.viewmodel.ext.android.viewModel
import permissions.viewmodel.ZensaBexViewModel
import permissions.viewmodel.ZensaBexStep
import fullscreen.toggleFullScreen

/**
 * Clase de tipo Koin [Activity]
 */
class ZensaBexActivity : BaseKoinActivity<ZensaBexViewModel>() {

    /*================================================================================
    constants
    ================================================================================*/

    companion object {}

    /*================================================================================
    overrides
    ================================================================================*/

    override var hasActionBar: Boolean = false

    /**
     * Koin's viewModel delegate is lazy, so the view model is first created when observeViewModel
     * reads navigateEvent.
     */
    override val mViewModel: ZensaBexViewModel by viewModel()

    /*================================================================================
    actions
    ================================================================================*/

    /**
     * Método que se dispara al crear la actividad
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toggleFullScreen()
        // The layout has to be set before observing, because every navigation transaction targets
        // the flFragmentContainer defined in this layout.
        setContentView(R.layout.activity_fingerprint_setup)
        observeViewModel()
    }

    /*================================================================================
    logic
    ================================================================================*/

    /**
     * Metodo que asocia un fragment según el evento que se reciba de la navegación
     */
    private fun observeViewModel() {
        // Observing with the activity as lifecycle owner ties delivery to its lifecycle, and a
        // null event or null content is ignored.
        mViewModel.navigateEvent.observe(
            this,
            Observer { event ->
                val step = event?.content ?: return@Observer
                val transaction = supportFragmentManager.beginTransaction()
                // Finish has no branch here, so it yields null along with any other unmapped step.
                // The checks below close the activity in both cases.
                val fragment = when (step) {
                    is ZensaBexStep.Setup -> ZensaBexFragment.newInstance(step.mode)
                    is ZensaBexStep.Config -> ZensaBexConfigFragment()
                    is ZensaBexStep.Fingerprint -> ZensaBexFingerprintFragment()
                    is ZensaBexStep.Final -> ZensaBexFinalFragment()
                    is ZensaBexStep.NotConfigured -> ZensaBexNotConfiguredFragment()
                    is ZensaBexStep.Address -> ZensaBexAddressFragment()
                    is ZensaBexStep.Confirm -> ZensaBexConfirmFragment()
                    is ZensaBexStep.Cancel -> ZensaBexCancelFragment()
                    else -> null
                }
                if (step is ZensaBexStep.Finish) {
                    finish()
                } else if (fragment != null) {
                    transaction.replace(R.id.flFragmentContainer, fragment)
                    // Only steps flagged keepInBackStack can be restored by popping the back
                    // stack. Otherwise the replaced fragment is discarded.
                    if (step.keepInBackStack) {
                        transaction.addToBackStack(null)
                    }
                    transaction.commit()
                } else {
                    // No fragment implementado: cerramos la activity por pantallas no existentes
                    finish()
                }
            }
        )
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The home button finishes the activity and then reaches the final return true, which
        // marks the item as consumed. Every other item goes to the superclass.
        when (item?.itemId) {
            android.R.id.home -> {
                finish()
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
        return true
    }

    /**
     * Delegamos la pulsación de atrás en el fragmento actual
     */
    override fun onBackPressed() {
        // Si el fragmento actual no es un BaseZensaBexFragment, no se hace nada
        val currentFragment = supportFragmentManager.findFragmentById(R.id.flFragmentContainer)
        // Because super is never called, the system back action never runs here. When the
        // container holds no BaseZensaBexFragment, the press has no effect.
        if (currentFragment !is BaseZensaBexFragment<*>) return
        currentFragment.onCancel()
    }
}
