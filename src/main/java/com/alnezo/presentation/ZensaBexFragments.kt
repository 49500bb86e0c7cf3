/*
 * Steps of a fingerprint setup. Each subclass supplies four string resources and reacts to its two
 * buttons by calling the view model. ZensaBexStepFragment inflates the shared
 * fragment_zensabex_step layout and fills in the texts. Every step takes the same activity-scoped
 * ZensaBexViewModel, so state kept there, such as the PIN, is shared by all steps. The fingerprint
 * step shows a biometric prompt with a crypto object for registering the PIN. On success it saves
 * the encrypted PIN before telling the view model that the fingerprint was read.
 */
package com.alnezo.presentation

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricPrompt
import biometric.BiometricPromptHelper
import es.caixagalicia.activamovil.R
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import permissions.utils.FingerprintUtils
import permissions.viewmodel.ZensaBexViewModel

/**
 * A step of the fingerprint setup: a title, a message and the two buttons BaseZensaBexFragment
 * wires to onContinue and onCancel. The steps share the activity's view model.
 */
abstract class ZensaBexStepFragment : BaseZensaBexFragment<ZensaBexViewModel>() {

    /**
     * sharedViewModel scopes the view model to the host activity, so each step gets the same
     * instance. A fragment-scoped one would not see the state earlier steps left in it.
     */
    override val mViewModel: ZensaBexViewModel by sharedViewModel()

    /**
     * All four must be string resource ids; onCreateView passes them to setText, which throws
     * Resources.NotFoundException for an unknown id.
     */
    abstract val titleRes: Int
    abstract val messageRes: Int
    abstract val primaryRes: Int
    abstract val secondaryRes: Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_zensabex_step, container, false).apply {
            findViewById<TextView>(R.id.zensaBexTitle).setText(titleRes)
            findViewById<TextView>(R.id.zensaBexMessage).setText(messageRes)
            findViewById<TextView>(R.id.buttonPrimary).setText(primaryRes)
            findViewById<TextView>(R.id.buttonSecondary).setText(secondaryRes)
        }

    /**
     * The default cancel for every step. The final and cancel steps override it.
     */
    override fun onCancel() = mViewModel.cancel()
}

class ZensaBexFragment : ZensaBexStepFragment() {
    override val titleRes = R.string.zensabex_setup_title
    override val messageRes = R.string.zensabex_setup_message
    override val primaryRes = R.string.zensabex_activate
    override val secondaryRes = R.string.zensabex_not_now

    override fun onContinue() = mViewModel.onSetupAccepted()

    companion object {
        private const val ARG_MODE = "mode"

        /** mode: whether the device was ready to read a fingerprint when the setup started. */
        fun newInstance(mode: Boolean) = ZensaBexFragment().apply {
            arguments = Bundle().apply { putBoolean(ARG_MODE, mode) }
        }
    }
}

class ZensaBexConfigFragment : ZensaBexStepFragment() {
    override val titleRes = R.string.zensabex_config_title
    override val messageRes = R.string.zensabex_config_message
    override val primaryRes = R.string.zensabex_continue
    override val secondaryRes = R.string.zensabex_not_now

    /**
     * The configuration step's only action is reporting acceptance to the shared view model.
     */
    override fun onContinue() = mViewModel.onConfigAccepted()
}

/** Reads the fingerprint with a key that encrypts the login PIN, and stores the encrypted PIN. */
class ZensaBexFingerprintFragment : ZensaBexStepFragment() {
    override val titleRes = R.string.zensabex_fingerprint_title
    override val messageRes = R.string.zensabex_fingerprint_message
    override val primaryRes = R.string.zensabex_continue
    override val secondaryRes = R.string.zensabex_not_now

    /**
     * The prompt's negative button reuses this step's secondary text, and pressing it acts like
     * this step's cancel. The crypto object from FingerprintUtils is what the successful read
     * unlocks to encrypt the PIN.
     */
    override fun onContinue() {
        BiometricPromptHelper.Builder()
            .withActivity(activity as AppCompatActivity)
            .setTitle(getString(titleRes))
            .setDescription(getString(messageRes))
            .setNegativeButtonText(getString(secondaryRes))
            .setCryptoObject(FingerprintUtils.getCryptoObjectToRegisterPin())
            .setCallback(object : BiometricPromptHelper.Callback {
                // Errors, unrecognised reads and help messages leave the step unchanged. After a
                // failed read the prompt stays open for another try.
                override fun onAuthenticationError() {}
                override fun onAuthenticationFailed() {}
                override fun onAuthenticationHelp() {}
                override fun onNegativeButtonPressed() = onCancel()
                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    // The PIN is saved before onFingerprintRead, so whatever the view model does
                    // next already finds it stored.
                    FingerprintUtils.processSavePin(mViewModel.getPin(), result)
                    mViewModel.onFingerprintRead()
                }
            })
            .show()
    }
}

class ZensaBexConfirmFragment : ZensaBexStepFragment() {
    override val titleRes = R.string.zensabex_confirm_title
    override val messageRes = R.string.zensabex_confirm_message
    override val primaryRes = R.string.zensabex_activate
    override val secondaryRes = R.string.zensabex_not_now

    /**
     * Confirming sends the customer's acceptance to the shared view model.
     */
    override fun onContinue() = mViewModel.onConfirmed()
}

class ZensaBexFinalFragment : ZensaBexStepFragment() {
    override val titleRes = R.string.zensabex_final_title
    override val messageRes = R.string.zensabex_final_message
    override val primaryRes = R.string.zensabex_continue
    override val secondaryRes = R.string.zensabex_continue

    /**
     * Both buttons carry the same continue text and both finish the setup, so this step leads
     * nowhere else.
     */
    override fun onContinue() = mViewModel.finish()
    override fun onCancel() = mViewModel.finish()
}

class ZensaBexNotConfiguredFragment : ZensaBexStepFragment() {
    override val titleRes = R.string.zensabex_not_configured_title
    override val messageRes = R.string.zensabex_not_configured_message
    override val primaryRes = R.string.zensabex_continue
    override val secondaryRes = R.string.zensabex_not_now

    /**
     * Accepting the not-configured message hands control back to the view model.
     */
    override fun onContinue() = mViewModel.onNotConfiguredAccepted()
}

/** Sends the customer to the device's security settings to register a fingerprint. */
class ZensaBexAddressFragment : ZensaBexStepFragment() {
    override val titleRes = R.string.zensabex_address_title
    override val messageRes = R.string.zensabex_address_message
    override val primaryRes = R.string.zensabex_open_settings
    override val secondaryRes = R.string.zensabex_not_now

    override fun onContinue() {
        // The setup ends as the settings screen opens, so after registering a fingerprint the
        // customer has to start the setup again.
        startActivity(Intent(Settings.ACTION_SECURITY_SETTINGS))
        mViewModel.finish()
    }
}

/** Leaving the setup: remind later, or never show the fingerprint reinforcement again. */
class ZensaBexCancelFragment : ZensaBexStepFragment() {
    override val titleRes = R.string.zensabex_cancel_title
    override val messageRes = R.string.zensabex_cancel_message
    override val primaryRes = R.string.zensabex_remind_later
    override val secondaryRes = R.string.zensabex_never

    /**
     * Here the primary button means remind later and the secondary means never. That replaces the
     * default cancel, so neither button calls the view model's cancel.
     */
    override fun onContinue() = mViewModel.remindLater()
    override fun onCancel() = mViewModel.neverShowAgain()
}
