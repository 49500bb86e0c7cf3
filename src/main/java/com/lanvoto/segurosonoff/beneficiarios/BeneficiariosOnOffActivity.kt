/*
 * Runs a wizard for changing the beneficiaries of a policy, moving through a start screen, a
 * detail screen, an edit screen and a final notification screen. The activity holds the shared
 * state: the policy number, the beneficiary list, the selection type, an edit flag and the
 * notification text. The fragments read and change this state through the listener interfaces it
 * implements. Navigation works on step numbers: getNextStep and getPreviousStep pick a step, and
 * gotoStep sets the title and shows the fragment built by getFragmentForTag. Saving starts a
 * CambioBeneficiariosOnOffModelAction whose RequestListener moves work to the UI thread, then
 * either shows the notification step or leaves with a result.
 */
package com.lanvoto.segurosonoff.beneficiarios

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.callback.RequestListener
import activa.model.ModelAction.ScreenAction
import beneficiarios.CambioBeneficiariosOnOffModelAction
import com.elroro.CoreFacade
import com.elroro.screen.activity.WizzardBaseActivity
import com.lanvoto.R
import java.util.ArrayList
import java.util.Hashtable

/**
 * The fragments call back into this one object, so every step sees the same list and flags.
 */
class BeneficiariosOnOffActivity : WizzardBaseActivity(), BeneficiaciosInicioFragment.BeneficiariosInicioListener, BeneficiariosDetalleFragment.BeneficiariosDetalleListener, BeneficiariosEdicionFragment.BeneficiariosEdicionListener, BeneficiariosNotificacionFragment.BeneficiariosNotificacionListener {

    companion object {
        /**
         * These key values match the literal strings used in onCreate, saveActivityState and
         * loadActivityState.
         */
        const val PARAM_NUC_SEGURO = "NUC_SEGURO"
        const val PARAM_BENEFICIARIOS = "LISTA_BENEFICIARIOS"
        const val PARAM_TEXTO_NOTIF = "TEXTO_NOTIF"
        const val TAG_INICIO = "FRAGMENT_INICIO"
        const val TAG_DETALLE = "FRAGMENT_DETALLE"
        const val TAG_EDICION = "FRAGMENT_EDICION"
        const val TAG_NOTIFICACION = "FRAGMENT_NOTIFICACION"
        /**
         * Custom step numbers sit alongside stepZero, which means exit, and stepOne, which is the
         * start screen.
         */
        const val PASO_DETALLE = 2
        const val PASO_EDICION = 3
        const val PASO_NOTIFICACION = 4
    }

    lateinit var nucSeguro: String
    var listaBeneficiarios: ArrayList<String> = ArrayList()
    var tipoSeleccion: Int = 0                        //0->Sin Escoger,  1->Informados en lista, 2->Herederos legales
    /**
     * Set through marcarEdicion. grabarBeneficiarios sends a request only when this is true.
     */
    var edicionRealizada: Boolean = false

    /**
     * Filled from the save response and shared later as plain text by enviarNotificacion.
     */
    var textoNotificacion: String = ""

    override fun getBaseLayout(): Int {
        return R.layout.activity_configuracionnotificacionesbase_white
    }

    override fun marcarEdicion() {
        edicionRealizada = true
    }

    override fun comprobarEdicion(): Boolean {
        return edicionRealizada
    }

    override fun pulsadoNext() = showNextStep()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra leaves an empty policy number.
        nucSeguro = intent.extras?.getString("NUC_SEGURO") ?: ""
        listaBeneficiarios = intent.extras?.getSerializable("LISTA_BENEFICIARIOS") as ArrayList<String>
        // A non-empty incoming list preselects type 1. An empty list keeps type 0.
        if (listaBeneficiarios.isNotEmpty())
            tipoSeleccion = 1

        // The default result is cancelled, so leaving without saving reports no change. The save
        // paths switch the result to RESULT_OK.
        setResult(RESULT_CANCELED)
    }

    //===================================================================================================================================================
    // IMPLEMENTACION BeneficiaciosInicioFragment.BeneficiariosInicioListener
    override fun getBeneficiarios(): ArrayList<String> {
        return listaBeneficiarios
    }

    override fun getTipoSeleccionado(): Int {
        return tipoSeleccion
    }

    override fun setTipoSeleccionado( tipo: Int ){
        tipoSeleccion = tipo
    }


    //===================================================================================================================================================
    // IMPLEMENTACION para la creación del wizard
    override fun getFragmentForTag(tag: String?): Fragment {
        // A null or unknown tag falls back to the start fragment.
        tag?.let {
            return when (it) {
                TAG_INICIO -> BeneficiaciosInicioFragment()
                TAG_DETALLE -> BeneficiariosDetalleFragment()
                TAG_EDICION -> BeneficiariosEdicionFragment()
                TAG_NOTIFICACION -> BeneficiariosNotificacionFragment()
                else -> BeneficiaciosInicioFragment()
            }
        }
        return BeneficiaciosInicioFragment()
    }

    /**
     * Only the notification text, the policy number and the list go into the bundle. tipoSeleccion
     * and edicionRealizada are not stored.
     */
    override fun saveActivityState(outState: Bundle?) {
        outState?.putString("TEXTO_NOTIF",textoNotificacion)
        outState?.putString("NUC_SEGURO",nucSeguro)
        outState?.putSerializable("LISTA_BENEFICIARIOS",listaBeneficiarios)
    }

    override fun loadActivityState(savedInstanceState: Bundle?) {
        textoNotificacion = savedInstanceState?.getString("TEXTO_NOTIF") ?: ""
        listaBeneficiarios = savedInstanceState?.getSerializable("LISTA_BENEFICIARIOS") as ArrayList<String>
        nucSeguro = savedInstanceState?.getString("NUC_SEGURO") ?: ""
    }

    /**
     * Each step sets its own title before showing its fragment. stepZero leaves through
     * super.onBackPressed.
     */
    override fun gotoStep() {
        when (step) {
            stepOne -> {                                        //INICIO
                title = getString(R.string.title_activity_beneficiarios_on_off)
                showFragment(TAG_INICIO)
            }
            PASO_DETALLE -> {                                        //DETALLE
                title = getString(R.string.title_elige_proteges)
                showFragment(TAG_DETALLE)
            }
            PASO_EDICION -> {                                        //EDICION
                title = getString(R.string.title_elige_proteges)
                showFragment(TAG_EDICION)
            }
            PASO_NOTIFICACION -> {                                        //NOTIFICACION
                title = ""
                // On the notification step the up indicator becomes a close icon.
                supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close_gray_24px)
                showFragment(TAG_NOTIFICACION)
            }
            stepZero -> {                                       //SALIMOS
                super.onBackPressed()
            }
        }
    }

    //===================================================================================================================================================
    //IMPLEMENTACION SIGUIENTE Y ATRAS
    override fun getNextStep(): Int {
        // Detail and edit point at each other: from step 2 the next step is 3, and from step 3 it
        // is 2. Notification goes to stepZero, so "next" there closes the wizard.
        return when (step) {
            stepOne -> PASO_DETALLE
            PASO_EDICION -> PASO_DETALLE
            PASO_DETALLE -> PASO_EDICION
            PASO_NOTIFICACION -> stepZero
            else -> stepOne
        }
    }

    override fun getJumpStep(): Int {
        return stepOne
    }

    /**
     * Edit goes back to detail, and detail goes back to start. Start and notification both go back
     * to stepZero, which exits.
     */
    override fun getPreviousStep(): Int {
        return when (step) {
            stepOne -> stepZero
            PASO_EDICION -> PASO_DETALLE
            PASO_DETALLE -> stepOne
            PASO_NOTIFICACION -> stepZero
            else -> stepZero
        }
    }

    //===================================================================================================================================================
    //EnvioNotificacion
    fun salimosSinErrorYActualizamos() {
        // The result is set before gotoStep, because gotoStep with stepZero leaves the activity at
        // once.
        onReload()
        step = stepZero //salimos
        setResult(RESULT_OK)
        gotoStep() //salimos
    }

    fun salimosConError() {
        // After the toast, the error path reuses the normal exit, so the caller still gets
        // RESULT_OK.
        Toast.makeText(this, getString(R.string.mensaje_error_actualizando_beneficiarios), Toast.LENGTH_LONG).show()
        salimosSinErrorYActualizamos()
    }

    override fun grabarBeneficiariosLegales() {
        onLoadingStarted()

        // The heirs option is saved by emptying the list, so the request carries no named
        // beneficiaries.
        listaBeneficiarios.clear()
        val listener = object : RequestListener {
            override fun onResponse(response: Any?) {
                // UI work is posted to the main thread, whatever thread delivers the response.
                runOnUiThread(object : Runnable {
                    override fun run() {
                        salimosSinErrorYActualizamos()
                    }
                })
            }

            override fun send(title: String?, content: String?, parameters: Hashtable<*, *>?, callback: ScreenAction?) {
                runOnUiThread(object : Runnable {
                    override fun run() {
                        // The error exit runs only when checkTimeout returns true. Otherwise this
                        // callback does nothing.
                        if (CoreFacade.checkTimeout(this@BeneficiariosOnOffActivity, callback)) {
                            salimosConError()
                        }
                    }
                })
            }
        }

        val modelAction = CambioBeneficiariosOnOffModelAction(nucSeguro, listaBeneficiarios, listener)
        modelAction.onStart()
    }

    override fun grabarBeneficiarios() {
        // Without an edit, no request is sent and the wizard closes with the result still at its
        // earlier value.
        if( edicionRealizada ) {
            onLoadingStarted()
            // RESULT_OK is set before the request, so the caller is told of a change even if the
            // request later fails.
            setResult(RESULT_OK)
            val listener = object : RequestListener {
                override fun onResponse(response: Any?) {
                    // A null response leaves an empty notification text.
                    textoNotificacion = response as String? ?: ""

                    runOnUiThread(object : Runnable {
                        override fun run() {
                            onReload()
                            // A successful save goes to the notification screen instead of
                            // closing.
                            step = PASO_NOTIFICACION //NOTIFICACION
                            gotoStep()
                        }
                    })
                }

                override fun send(title: String?, content: String?, parameters: Hashtable<*, *>?, callback: ScreenAction?) {
                    runOnUiThread(object : Runnable {
                        override fun run() {
                            if (CoreFacade.checkTimeout(this@BeneficiariosOnOffActivity, callback)) {
                                salimosConError()
                            }
                        }
                    })
                }
            }

            val modelAction = CambioBeneficiariosOnOffModelAction(nucSeguro, listaBeneficiarios, listener)
            modelAction.onStart()
        } else {
            step = stepZero
            gotoStep()
        }
    }

    override fun enviarNotificacion() {
        // Builds a plain-text ACTION_SEND intent and wraps it in a system chooser titled from
        // resources.
        val sendIntent: Intent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.putExtra(Intent.EXTRA_TEXT, textoNotificacion)
        sendIntent.type = "text/plain"

        startActivity(Intent.createChooser(sendIntent, resources.getText(R.string.titulo_compartir_notificacion)))
    }

    /**
     * Empty, so this callback has no effect in this activity.
     */
    override fun backPress() {
    }
}
