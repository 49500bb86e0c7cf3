/*
 * Drives a two-screen wizard for one deferred signature, identified by the API_ID extra: a detail
 * screen at stepOne and a result screen at STEP_B. On resume, if no detail is held yet, it runs
 * DeferredSignatureQueryAction and passes the returned DetalleFirmaPendiente to the Inicio
 * fragment. Pressing sign runs DeferredSignatureSignAction, keeps the DeferredSigningResult, and
 * steps back to STEP_B so the Fin fragment can read it through getResultadoFirmar. Both action
 * listeners call onReload and then move UI work onto the main thread with runOnUiThread. API_ID,
 * the step and the loaded detail are written to the saved-state bundle and read back on
 * recreation.
 */
package com.zenrivan.detallefirmaspendientes

import norvetro.documents.action.DeferredSignatureQueryAction
import norvetro.documents.action.DeferredSignatureSignAction
import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.elroro.listeners.ResultWithTitleAndObjectModelActionListener
import com.zenrivan.R
import app.documents.DetalleFirmaPendiente
import app.documents.DeferredSigningResult
import com.elroro.CoreFacade
import com.elroro.screen.activity.WizzardBaseActivity
import com.elroro.utils.DialogUtils
import java.util.Hashtable
import app.log.DebugLog
import activa.model.ModelAction

class DetalleFirmasPendientesActivity : WizzardBaseActivity(),
    DetalleFirmasPendientesFragment_Fin.OnDetalleFirmasPendientesFinListener,
    DetalleFirmasPendientesFragment_Inicio.OnDetalleFirmasPendientesInicioListener {

    /**
     * Set only by a successful query response or by restored state; getDetalleFirmasPendientes
     * returns null until then.
     */
    lateinit var detalleFirmaPendiente: DetalleFirmaPendiente
    lateinit var api_ID: String
    /**
     * Assigned only in gotoStep at stepOne, and the query response writes the detail into it, so
     * that step must have run first.
     */
    lateinit var detalleFirmasPendientesFragment_Inicio: DetalleFirmasPendientesFragment_Inicio

    override fun getBaseLayout(): Int {
        return R.layout.activity_configuracionnotificacionesbase_white
    }

    override fun getFragmentForTag(tag: String?): Fragment {
        val fragment: Fragment

        when (tag) {
            TAG_FRAGMENT_INICIO -> {
                fragment = DetalleFirmasPendientesFragment_Inicio()
            }
            TAG_FRAGMENT_FIN -> {
                setTitle("")
                fragment = DetalleFirmasPendientesFragment_Fin()
            }
            else -> {
                // Any other tag, including null, falls back to the detail fragment.
                fragment = DetalleFirmasPendientesFragment_Inicio()
            }
        }

        return fragment
    }

    override fun saveActivityState(outState: Bundle?) {
        outState?.putString("API_ID", api_ID)
        outState?.putInt("ACTUAL_STEP", step)
        // Puts null while the detail is not loaded; loadActivityState then leaves the field unset
        // and onPostResume queries again.
        outState?.putSerializable("DETALLE_FIRMA", getDetalleFirmasPendientes())
    }

    override fun loadActivityState(savedInstanceState: Bundle?) {
        // The cast throws if the bundle is null or has no API_ID, so restoring needs a bundle
        // written by saveActivityState.
        api_ID = savedInstanceState?.getString("API_ID") as String
        step = savedInstanceState.getInt("ACTUAL_STEP")
        (savedInstanceState.getSerializable("DETALLE_FIRMA") as? DetalleFirmaPendiente)?.let { detalleFirmaPendiente = it }
    }

    override fun gotoStep() {
        // At stepOne the fragment reference is kept for the query callback; an unknown step shows
        // the detail without keeping it.
        if (step == stepOne) {
            detalleFirmasPendientesFragment_Inicio = showFragment(TAG_FRAGMENT_INICIO) as DetalleFirmasPendientesFragment_Inicio
        } else if (step == STEP_B) {
            showFragment(TAG_FRAGMENT_FIN)
        } else if (step == stepZero) {
            super.onBackPressed()
        } else {
            showFragment(TAG_FRAGMENT_INICIO)
        }
    }

    override fun getPreviousStep(): Int {
        // From the detail step, previous leads to STEP_B (the result screen); from any other step
        // it leads to stepZero, which gotoStep turns into leaving the activity.
        return if (step == stepOne)
            STEP_B
        else
            stepZero
    }

    override fun getNextStep(): Int {
        return if (step == stepOne)
            stepZero
        else
            stepZero
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The cast throws when the extra is missing; both actions are started with this id.
        api_ID = intent.extras?.getString("API_ID") as String

        setTitle(getString(R.string.detalle_firmas_pendientes_titulo))
    }

    override fun onPostResume() {
        super.onPostResume()

        // A detail restored from saved state skips the query; otherwise every resume without a
        // detail starts one.
        if (getDetalleFirmasPendientes() == null) {
            loadDetalleFirmaPendiente()
        }
    }

    override fun onFirmarClick() {
        onLoadingStarted()
        DeferredSignatureSignAction(api_ID, object : ResultWithTitleAndObjectModelActionListener {
            // Whether or not the session is still ready, this path ends in handleSessionEnd,
            // either directly or after the dialog's action.
            override fun send(title: String, text: String, pantalla: Hashtable<String, Any>, actionShouldBeDone: ModelAction.ScreenAction) {
                DebugLog.error("ERROR FIRMANDO FIRMA PENDIENTE", "titulo -> $title   Texto -> $text")
                onReload()

                runOnUiThread {
                    if (!CoreFacade.isSessionReady(this@DetalleFirmasPendientesActivity)) {
                        handleSessionEnd()
                    } else {
                        DialogUtils.showDialog(this@DetalleFirmasPendientesActivity, title, text, 1, object : DialogUtils.ActionListener {
                            override fun onAction() {
                                handleSessionEnd()
                            }
                        })
                    }
                }
            }

            override fun onResponse(result: Any) {
                // Stored before the thread switch so getResultadoFirmar already returns it when
                // the Fin fragment is shown.
                resultadoFirma = (result as DeferredSigningResult)
                DebugLog.info(LOG_TAG, "Detalle firma pendiente cargado")
                onReload()

                runOnUiThread {
                    // From stepOne the previous step is STEP_B, which gotoStep shows as the Fin
                    // fragment, so going back here displays the signing result.
                    showPreviousStep()
                }
            }

        }).onStart()
    }

    /**
     * Not written to the saved state, so it is null again after the activity is recreated.
     */
    var resultadoFirma: DeferredSigningResult? = null

    override fun getDetalleFirmasPendientes(): DetalleFirmaPendiente? {
        return if (::detalleFirmaPendiente.isInitialized) {
            detalleFirmaPendiente
        } else {
            null
        }
    }

    fun loadDetalleFirmaPendiente() {
        onLoadingStarted()
        DeferredSignatureQueryAction(api_ID, object : ResultWithTitleAndObjectModelActionListener {
            override fun send(title: String, text: String, pantalla: Hashtable<String, Any>, actionShouldBeDone: ModelAction.ScreenAction) {
                DebugLog.error("ERROR OBTENIENDO DETALLE FIRMA PENDIENTE", "titulo -> $title   Texto -> $text")
                onReload()

                runOnUiThread {
                    // The toast and the back navigation happen only when checkTimeout returns
                    // true; otherwise the screen stays as it is after onReload.
                    if (CoreFacade.checkTimeout(this@DetalleFirmasPendientesActivity, actionShouldBeDone)) {
                        Toast.makeText(this@DetalleFirmasPendientesActivity, getString(R.string.message_error_obteniendo_detalle), Toast.LENGTH_SHORT).show()
                        onBackPressed()
                    }
                }
            }

            override fun onResponse(result: Any) {
                DebugLog.info(LOG_TAG, "Detalle firma pendiente cargado")
                onReload()

                detalleFirmaPendiente = result as DetalleFirmaPendiente

                runOnUiThread {
                    detalleFirmasPendientesFragment_Inicio.showDetalleFirmaPendiente(detalleFirmaPendiente)
                }
            }

        }).onStart()
    }

    override fun getResultadoFirmar(): DeferredSigningResult? {
        return resultadoFirma
    }

    override fun getJumpStep(): Int {
        return 0
    }

    override fun backPress() {
    }

    /**
     * Companion object
     */
    companion object {
        // Logs
        var LOG_TAG = "DetalleFirmasPendientesActivity"

        // Step of the signing result screen, shown by going back from the detail (stepOne)
        private const val STEP_B = 2

        // Tag Fragments
        private const val TAG_FRAGMENT_VACIO: String = "FRAGMENT_DETALLE_FIRMAS_PENDIENTES_VACIO"
        private var TAG_FRAGMENT_INICIO: String = "FRAGMENT_DETALLE_FIRMAS_PENDIENTES_INICIO"
        private var TAG_FRAGMENT_FIN: String = "FRAGMENT_DETALLE_FIRMAS_PENDIENTES_FIN"
    }

}
