/*
 * Runs an insurance flat-rate wizard as one activity that shows one fragment per step and
 * implements every listener those fragments call back into. onCreate reads the action, the
 * insurance number and the simulation flag from the intent extras, builds the included,
 * not-included and upcoming insurance lists when needed, and jumps to the first step for that
 * action. Fragments start remote requests through the listener methods. Each request runs
 * onLoadingStarted first and onReload in its callback, and results are posted to the UI thread.
 * Failures go to an error step through gotoStep. The simulation, the contracting documents and the
 * insurance to remove are kept in fields and saved across recreation by saveStepState and
 * restoreStepState.
 */
package com.lanvoto.zalbetec

import zalbetec.action.ZalbeTecContratacion
import zalbetec.action.ZalbeTecDocumentosContratacion
import zalbetec.action.ZalbeTecDocumentosSimulacion
import action.TarifaPlanaEliminarSeguro
import zalbetec.action.ZalbeTecSimulacion
import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import app.callback.RequestListener
import com.elroro.CoreFacade
import com.elroro.screen.activity.WizzardBaseActivity
import com.elroro.utils.FileDownloader
import com.lanvoto.R
import com.lanvoto.SegurosIntegrationHolder
import app.zalbetec.ZalbeTecResumenAdhesionFragment
import app.zalbetec.ZalbeTecSeleccionCuentaFragment
import seguros.callback.SimulacionCallBack
import app.log.DebugLog
import activa.model.ModelAction.ScreenAction
import insurance.vo.BaseProduct
import insurance.vo.FlatRate
import insurance.vo.FlatRateSimulation
import insurance.vo.ZalbeTecContratacionVO
import insurance.vo.ZalbeTecDocumentosSimulacionVO
import insurance.vo.ZalbeTecListaDocumentosContratacionVO
import java.util.Hashtable
import java.util.Vector

class ZalbeTecActivity : WizzardBaseActivity(),
    ZalbeTecDetalleFragment.OnDetalleZalbeTecListener,
    ZalbeTecAdhesionContratacionFragment.OnAdhesionContratacionZalbeTecListener,
    ZalbeTecAyudaEliminarFragment.ZalbeTecAyudaEliminarListener,
    ZalbeTecResumenAdhesionFragment.OnResumenAdhesionZalbeTecListener,
    ZalbeTecEnEstudioFragment.ZalbeTecEnEstudioListener,
    ZalbeTecFinalFragment.ZalbeTecFinalListener,
    ZalbeTecSeleccionCuentaFragment.SeleccionCuentaZalbeTecListener,
    ZalbeTecErrorFragment.OnErrorZalbeTecListener {
    /**
     * Insurances offered but left out of the flat rate. It comes from the extras, the saved state
     * or generarListasSeguros, and is handed to fragments through getListaSegurosNoIncluidos.
     */
    private var listaSegurosNoIncluidos: ArrayList<BaseProduct>? = null
    /**
     * Simulation flag read and overwritten by fragments through the getter and setter below. It
     * defaults to "N" when the extras have no PARAMETROS entry.
     */
    private var parametroMostarSimulacion: String = "N"
    /**
     * Insurance number chosen for removal. It is set by pulsadoEliminar or setNucSeguroAEliminar,
     * read by eliminarSeguro, and reset to "" after either outcome of that request.
     */
    private var nucSeguroAEliminar: String = ""
    private var listaSegurosIncluidos: ArrayList<BaseProduct>? = null
    private var listaSegurosProximos: ArrayList<BaseProduct>? = null
    /**
     * Selects the flow. It decides which lists generarListasSeguros builds, which step onCreate
     * opens, and several branches in the step mappings. It defaults to DETALLE_TARIFA_PLANA.
     */
    private var accion: String = ""
    private var nucSeguro: String = ""
    /**
     * Result of the last simulation request from pulsadoAnadir or pulsadoCrearZalbeTec.
     * seleccionarCuentaContratacion reads its id, and clearSimulacion sets it back to null.
     */
    private var simulacion: FlatRateSimulation? = null
    /**
     * Documents returned by the contracting-documents request in seleccionarCuentaContratacion,
     * exposed to fragments through getDocumentosContratacion.
     */
    private var documentosContratacion: ZalbeTecListaDocumentosContratacionVO? = null


    /**
     * Reads the extras, prepares the lists and then picks the entry step. The detail flow sets no
     * step here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val extras: Bundle? = intent.extras
        // The action, the insurance number and the flag are read only from the intent.
        // saveStepState does not store them, so this is where they come back on every creation.
        this.accion = if (extras?.containsKey(ACCION)!!)
            extras?.getString(ACCION)!!
        else
            DETALLE_TARIFA_PLANA

        this.nucSeguro = if (extras?.containsKey(NUC_SEGURO)!!)
            extras?.getString(NUC_SEGURO)!!
        else
            ""

        this.parametroMostarSimulacion = if (extras?.containsKey(PARAMETROS)!!)
            extras?.getString(PARAMETROS)!!
        else
            "N"

        // Lists passed by the caller take priority. They are only built locally below when the
        // included list is missing.
        this.listaSegurosIncluidos = extras?.getSerializable(LISTA_SEGUROS_INCLUIDOS) as ArrayList<BaseProduct>?
        this.listaSegurosNoIncluidos = extras?.getSerializable(LISTA_SEGUROS_NO_INCLUIDOS) as ArrayList<BaseProduct>?
        this.listaSegurosProximos = extras?.getSerializable(LISTA_SEGUROS_PROXIMOS) as ArrayList<BaseProduct>?
        if (this.accion != DETALLE_TARIFA_PLANA) {
            // En el caso de que no se inicialice las listas para el listado, se inicializan.
            if (this.listaSegurosIncluidos == null)
                generarListasSeguros()
        }

        // Removal goes through showNextStep. The adhesion, contracting and add flows all open the
        // adhesion/contracting step (3).
        if (accion == ACTION_ELIMINAR_TARIFA_PLANA) {
            showNextStep()
        } else if (accion == ACTION_ADHESION_TARIFA_PLANA ||
            accion == ACTION_CONTRATACION_TARIFA_PLANA || accion == ACTION_ANADIR_SEGURO_TARIFA_PLANA
        ) {
            showAdhesionContratacion()
        }
    }

    /**
     * Maps a fragment tag to a new fragment instance. Any unknown tag falls back to the detail
     * fragment, the same result as TAG_FRAGMENT_DETALLE.
     */
    override fun createFragment(tag: String): Fragment {
        if (tag == TAG_FRAGMENT_DETALLE) {
            return ZalbeTecDetalleFragment()
        } else if (tag == TAG_FRAGMENT_ADHESION_CONTRATACION) {
            return ZalbeTecAdhesionContratacionFragment()
        } else if (tag == TAG_FRAGMENT_SELECCION_CUENTA) {
            return ZalbeTecSeleccionCuentaFragment()
        } else if (tag == TAG_FRAGMENT_RESUMEN_ADHESION) {
            return ZalbeTecResumenAdhesionFragment()
        } else if (tag == TAG_FRAGMENT_AYUDA_ELIMINAR) {
            return ZalbeTecAyudaEliminarFragment()
        } else if (tag == TAG_FRAGMENT_EN_ESTUDIO) {
            return ZalbeTecEnEstudioFragment()
        } else if (tag == TAG_FRAGMENT_FINAL) {
            return ZalbeTecFinalFragment()
        } else if (tag == TAG_FRAGMENT_ERROR) {
            return ZalbeTecErrorFragment()
        }
        return ZalbeTecDetalleFragment()
    }

    /**
     * Stores the current step, both request results, the pending removal and the three lists under
     * the companion keys. restoreStepState must read the same keys.
     */
    override fun saveStepState(outState: Bundle?) {
        outState?.putInt(ACTUAL_STEP, step)
        outState?.putSerializable(SIMULACION, simulacion)
        outState?.putSerializable(DOCUMENTOS, documentosContratacion)
        outState?.putString(NUCSEGUROELIMINAR, nucSeguroAEliminar)
        outState?.putSerializable(LISTA_SEGUROS_INCLUIDOS, listaSegurosIncluidos)
        outState?.putSerializable(LISTA_SEGUROS_NO_INCLUIDOS, listaSegurosNoIncluidos)
        outState?.putSerializable(LISTA_SEGUROS_PROXIMOS, listaSegurosProximos)
    }

    override fun restoreStepState(savedInstanceState: Bundle?) {
        // Requires a non-null bundle. getInt gives 0 if ACTUAL_STEP was never stored.
        step = savedInstanceState!!.getInt(ACTUAL_STEP)
        simulacion = savedInstanceState.getSerializable(SIMULACION) as FlatRateSimulation?
        documentosContratacion = savedInstanceState.getSerializable(DOCUMENTOS) as ZalbeTecListaDocumentosContratacionVO?
        nucSeguroAEliminar = savedInstanceState.getString(NUCSEGUROELIMINAR) as String
        listaSegurosIncluidos = savedInstanceState.getSerializable(LISTA_SEGUROS_INCLUIDOS) as ArrayList<BaseProduct>?
        listaSegurosNoIncluidos = savedInstanceState.getSerializable(LISTA_SEGUROS_NO_INCLUIDOS) as ArrayList<BaseProduct>?
        listaSegurosProximos = savedInstanceState.getSerializable(LISTA_SEGUROS_PROXIMOS) as ArrayList<BaseProduct>?
    }

    /**
     * Draws the current step. The detail and adhesion steps go through replaceFragment, so they
     * always get a new fragment. The other steps go through showFragment. Help, in-study and final
     * hide the action bar items. The error steps leave those items as they are.
     */
    override fun refreshStep() {
        val step = step
        if (step == stepOne) {
            showActionBarItems()
            setTitle(getString(R.string.seguro_titulo_tarifa_plana_toolbar))
            replaceFragment(TAG_FRAGMENT_DETALLE)
        } else if (step == stepAyudaEliminar) {
            showFragment(TAG_FRAGMENT_AYUDA_ELIMINAR)
            hideActionBarItems()
        } else if (step == stepAdhesionContratacion) {
            setTitle(getString(R.string.seguro_titulo_tarifa_plana_toolbar))
            replaceFragment(TAG_FRAGMENT_ADHESION_CONTRATACION)
            showActionBarItems()
        } else if (step == stepSeleccionCuenta) {
            setTitle(getString(R.string.tarifa_plana_seleccion_cuenta_titulo_toolbar))
            showFragment(TAG_FRAGMENT_SELECCION_CUENTA)
            showActionBarItems()
        } else if (step == stepResumenAdhesion) {
            setTitle(getString(R.string.seguro_titulo_tarifa_plana_toolbar))
            showFragment(TAG_FRAGMENT_RESUMEN_ADHESION)
            showActionBarItems()
        } else if (step == stepEnEstudio) {
            showFragment(TAG_FRAGMENT_EN_ESTUDIO)
            hideActionBarItems()
        } else if (step == stepFinal) {
            showFragment(TAG_FRAGMENT_FINAL)
            hideActionBarItems()
        } else if (step == stepErrorAdhesion || step == stepErrorResumen) {
            showFragment(TAG_FRAGMENT_ERROR)
        } else if (step == stepZero) {
            super.onBackPressed()
        }
    }

    /**
     * Builds a new fragment for the tag, swaps it into frameContainer under that tag with a fade,
     * and commits. Commit is scheduled by the FragmentManager, so the returned fragment may not be
     * attached yet.
     */
    fun replaceFragment(tag: String): Fragment {
        val transaction = supportFragmentManager.beginTransaction()
        val fragment = createFragment(tag)
        transaction.replace(com.elroro.R.id.frameContainer, fragment, tag)
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit()
        return fragment
    }

    /**
     * Maps each step to the one that follows it in the flows. Adhesion leads to account selection
     * when contracting and to the summary otherwise. Account selection leads to the summary, and
     * the summary leads to final. The two error steps lead back to the step that failed. For
     * example, step 3 with CONTRATACION_TARIFA_PLANA gives 4, and any other action gives 5.
     */
    override fun getPreviousStep(): Int {
        val step = step
        return if (step == stepAdhesionContratacion) {
            if (accion == ACTION_CONTRATACION_TARIFA_PLANA) {
                stepSeleccionCuenta
            } else {
                stepResumenAdhesion
            }
        } else if (step == stepSeleccionCuenta) {
            stepResumenAdhesion
        } else if (step == stepResumenAdhesion) {
            stepFinal
        } else if (step == stepAyudaEliminar) {
            if (accion == ACTION_ELIMINAR_TARIFA_PLANA) {
                stepZero
            } else {
                stepOne
            }
        } else if (step == stepFinal || step == stepEnEstudio) {
            stepZero
        } else if (step == stepErrorAdhesion) {
            stepAdhesionContratacion
        } else if (step == stepErrorResumen) {
            stepResumenAdhesion
        } else stepOne
    }

    /**
     * Back navigation mirrors the forward route. For example, summary (5) returns to 4 when
     * contracting, because that flow passed through account selection, and to 3 in other flows.
     * The detail and adhesion entry steps, final, in-study and any unmatched step all give
     * stepZero.
     */
    override fun getBackStep(): Int {
        val step = step
        return if (step == stepOne || step == stepAdhesionContratacion) {
            stepZero
        } else if (step == stepSeleccionCuenta) {
            stepAdhesionContratacion
        } else if (step == stepResumenAdhesion) {
            if (accion == ACTION_CONTRATACION_TARIFA_PLANA) {
                stepSeleccionCuenta
            } else {
                stepAdhesionContratacion
            }
        } else if (step == stepAyudaEliminar) {
            if (accion == ACTION_ELIMINAR_TARIFA_PLANA) {
                stepZero
            } else if (accion == ACTION_ADHESION_TARIFA_PLANA) {
                stepAdhesionContratacion
            } else if (accion == ACTION_ANADIR_SEGURO_TARIFA_PLANA) {
                stepAdhesionContratacion
            } else {
                stepOne
            }
        } else if (step == stepErrorAdhesion) {
            stepAdhesionContratacion
        } else if (step == stepErrorResumen) {
            stepResumenAdhesion
        } else if (step == stepFinal || step == stepEnEstudio) {
            stepZero
        } else stepZero
    }

    /**
     * Returns the removal help step for every current step.
     */
    override fun getNextStep(): Int {
        return stepAyudaEliminar
    }

    /**
     * The flow name and getAccion both expose the action that onCreate read.
     */
    override fun getFlow(): String {
        return accion
    }

    override fun getAccion(): String = accion

    /**
     * Called from the request error paths. It turns adhesion (3) into 7 and summary (5) into 8, so
     * the error screen knows where to return. Any other step is left as it is and only redrawn.
     */
    override fun gotoStep() {
        val step = step
        if (step == stepAdhesionContratacion) {
            setStep(stepErrorAdhesion)
        } else if (step == stepResumenAdhesion) {
            setStep(stepErrorResumen)
        }
        refreshStep()
    }

    /**
     * In the adhesion error step, the step is set to stepZero before the base back handling runs.
     * Every other step goes through onCloseRequested instead.
     */
    override fun backPress() {
        if (step == stepErrorAdhesion) {
            step = stepZero
            super.onBackPressed()
        } else {
            onCloseRequested()
        }
    }

    override fun onWizardFinished() {
        // not implemented
    }

    /**
     * Requests the document for a given simulation and, on success, downloads and opens it as
     * "document.pdf".
     */
    override fun obtenerDocumentacionCalculoCuota(nucSeguro: String?, idSimulacion: String?) {
        onLoadingStarted()
        // RequestListener.send is the failure path and onResponse the success path. Both post
        // their work with runOnUiThread, because views, fragments and toasts must be changed on
        // the main thread.
        val integration = ZalbeTecDocumentosSimulacion(nucSeguro,
            idSimulacion, object : RequestListener {
                override fun send(flow: String?, requestCode: String?, params: Hashtable<*, *>?, errorAction: ScreenAction?) {
                    DebugLog.error(logTag, "Error obteniendo documentacion")
                    runOnUiThread(object : Runnable {
                        override fun run() {
                            onReload()
                            gotoStep()
                            // After a failure, if the session is no longer ready the activity is
                            // closed, even after the error step has been shown.
                            if (!CoreFacade.isSessionReady(this@ZalbeTecActivity)) {
                                CoreFacade.exitActivity(this@ZalbeTecActivity)
                            }
                        }
                    })
                }

                override fun onResponse(result: Any?) {
                    val documentos = result as ZalbeTecDocumentosSimulacionVO
                    runOnUiThread(object : Runnable {
                        override fun run() {
                            onReload()
                            abrirDocumento(documentos.urlDocumento, "document.pdf")
                        }
                    })

                }
            })
        integration.onStart()
    }

    /**
     * Downloads the PDF at the URL under the given file name. Success or failure is reported to
     * downloadCallback.
     */
    fun abrirDocumento(url: String?, documentoPdf: String) {
        FileDownloader.downloadPdf(this, url, documentoPdf, downloadCallback)
    }

    /**
     * A getter, so each access builds a new listener. It only reacts to a failed download, by
     * showing a short toast.
     */
    val downloadCallback: FileDownloader.DownloadListener
        get() = object : FileDownloader.DownloadListener {
            override fun onStart() {

            }

            override fun onFinish(haSidoDescargado: Boolean) {
                if (!haSidoDescargado) {
                    val mensaje = resources.getString(R.string.tarifa_plana_descarga_no_posible)
                    Toast.makeText(this@ZalbeTecActivity, mensaje, Toast.LENGTH_SHORT).show()
                }
            }
        }

    /**
     * Remembers which insurance to remove before moving on. eliminarSeguro runs later, once the
     * help screen confirms through applyTheme.
     */
    override fun pulsadoEliminar(nucSeguro: String) {
        nucSeguroAEliminar = nucSeguro
        showNextStep()
    }

    fun showEnEstudio() {
        step = stepEnEstudio
        refreshStep()
    }

    fun showSeleccionCuenta() {
        step = stepSeleccionCuenta
        refreshStep()
    }

    fun showAdhesionContratacion() {
        step = stepAdhesionContratacion
        refreshStep()
    }

    /**
     * Requests the contracting documents for the chosen account. It uses the current simulation id
     * and the number of the first flat rate held by the integration.
     */
    override fun seleccionarCuentaContratacion(iban: String) {
        var idSimulacion = ""
        var nuc = ""

        onLoadingStarted()

        // A simulation must already exist, created by pulsadoCrearZalbeTec or pulsadoAnadir.
        idSimulacion = simulacion?.idSimulacion!!
        // With no flat rate yet, for example on a first contract, an empty number is sent.
        nuc = if (SegurosIntegrationHolder.getIntegration().posicionSeguros.flatRates.size != 0) {
            (SegurosIntegrationHolder.getIntegration().posicionSeguros.flatRates[0] as BaseProduct).nuc
        } else {
            ""
        }
        val callback: RequestListener = object : RequestListener {
            override fun send(flow: String?, requestCode: String?, params: Hashtable<*, *>?, errorAction: ScreenAction?) {
                DebugLog.error(logTag, "Error obteniendo documentacion")
                runOnUiThread(object : Runnable {
                    override fun run() {
                        onReload()
                        gotoStep()
                        if (!CoreFacade.isSessionReady(this@ZalbeTecActivity)) {
                            CoreFacade.exitActivity(this@ZalbeTecActivity)
                        }
                    }
                })
            }

            override fun onResponse(result: Any?) {
                val documentos = result as ZalbeTecListaDocumentosContratacionVO
                // The result is stored before posting to the UI thread, so
                // getDocumentosContratacion already returns it by the time the next step is shown.
                documentosContratacion = documentos
                runOnUiThread(object : Runnable {
                    override fun run() {
                        onReload()
                        showPreviousStep()
                    }
                })
            }
        }
        val integration = ZalbeTecDocumentosContratacion(idSimulacion, nuc, iban, callback)
        integration.onStart()
    }

    /**
     * Simulates adding insurances to the existing flat rate. It passes the number of the first
     * flat rate, where pulsadoCrearZalbeTec passes null to simulate a new one.
     */
    override fun pulsadoAnadir(listaNucSeguros: Vector<Any>, callback: SimulacionCallBack) {
        onLoadingStarted()

        val nuc =
            (SegurosIntegrationHolder.getIntegration().posicionSeguros.flatRates[0] as FlatRate).nuc
        val integration =
            ZalbeTecSimulacion(nuc, listaNucSeguros, object : RequestListener {
                override fun send(
                    flow: String?, requestCode: String?, params: Hashtable<*, *>?,
                    errorAction: ScreenAction?
                ) {
                    DebugLog.error(logTag, "Error obteniendo simulacion")
                    runOnUiThread(object : Runnable {
                        override fun run() {
                            onReload()
                            gotoStep()
                            if (!CoreFacade.isSessionReady(this@ZalbeTecActivity)) {
                                CoreFacade.exitActivity(this@ZalbeTecActivity)
                            }
                        }
                    })
                }

                override fun onResponse(result: Any?) {
                    // The simulation is stored in the field before the fragment callback runs.
                    // That callback then receives this same object.
                    simulacion = result as FlatRateSimulation
                    runOnUiThread(object : Runnable {
                        override fun run() {
                            callback.actualizaSimulacion(simulacion!!)
                            onReload()
                        }
                    })
                }
            })
        integration.onStart()
    }

    /**
     * Same request and callbacks as pulsadoAnadir, but with no flat-rate number, so it simulates
     * creating a new flat rate.
     */
    override fun pulsadoCrearZalbeTec(listaNucSeguros: Vector<Any>, callback: SimulacionCallBack) {
        onLoadingStarted()

        val integration =
            ZalbeTecSimulacion(null, listaNucSeguros, object : RequestListener {
                override fun send(flow: String?, requestCode: String?, params: Hashtable<*, *>?, errorAction: ScreenAction?) {
                    DebugLog.error(logTag, "Error obteniendo simulacion")
                    runOnUiThread(object : Runnable {
                        override fun run() {
                            onReload()
                            gotoStep()
                            if (!CoreFacade.isSessionReady(this@ZalbeTecActivity)) {
                                CoreFacade.exitActivity(this@ZalbeTecActivity)
                            }
                        }
                    })
                }

                override fun onResponse(result: Any?) {
                    simulacion = result as FlatRateSimulation
                    runOnUiThread(object : Runnable {
                        override fun run() {
                            callback.actualizaSimulacion(simulacion!!)
                            onReload()
                        }
                    })
                }
            })
        integration.onStart()
    }

    /**
     * Closing the in-study screen continues to account selection (step 4).
     */
    override fun onEnEstudioCerrarListener() {
        showSeleccionCuenta()
    }

    /**
     * The help screen is closed first in every case. The removal request only starts when the
     * result is true.
     */
    override fun applyTheme(result: Boolean) {
        onCloseRequested()
        if (result) {
            eliminarSeguro()
        }
    }

    /**
     * Removes nucSeguroAEliminar from the first flat rate. Unlike the other requests, both
     * outcomes only reset the pending number and show a toast. The step stays the same, and no
     * error step is shown.
     */
    fun eliminarSeguro() {
        var nuc = ""
        onLoadingStarted()
        nuc = (SegurosIntegrationHolder.getIntegration().posicionSeguros.flatRates[0] as FlatRate).nuc
        val integration = TarifaPlanaEliminarSeguro(nuc, nucSeguroAEliminar, false,
            object : RequestListener {
                override fun send(flow: String?, requestCode: String?, params: Hashtable<*, *>?, errorAction: ScreenAction?) {
                    runOnUiThread(object : Runnable {
                        override fun run() {
                            onReload()
                            nucSeguroAEliminar = ""
                            Toast.makeText(this@ZalbeTecActivity,
                                getString(R.string.tarifa_plana_texto_ayuda_eliminar_seguro_respuesta_ko), Toast.LENGTH_SHORT
                            ).show()
                        }
                    })
                }

                override fun onResponse(result: Any?) {
                    runOnUiThread(object : Runnable {
                        override fun run() {
                            onReload()
                            nucSeguroAEliminar = ""
                            Toast.makeText(this@ZalbeTecActivity,
                                getString(R.string.tarifa_plana_texto_ayuda_eliminar_seguro_respuesta_ok), Toast.LENGTH_SHORT
                            ).show()
                        }
                    })
                }
            })
        integration.onStart()
    }

    override fun getSimulacion(): FlatRateSimulation? {
        return simulacion
    }

    /**
     * Called by fragments to drop the stored simulation, so a later getSimulacion returns null.
     */
    override fun clearSimulacion() {
        simulacion = null
    }

    override fun getDocumentosContratacion(): ZalbeTecListaDocumentosContratacionVO? {
        return documentosContratacion
    }

    override fun getParametroMostarSimulacion(): String? {
        return parametroMostarSimulacion
    }

    override fun setParametroMostarSimulacion(parametroMostarSimulacion: String) {
        this.parametroMostarSimulacion = parametroMostarSimulacion
    }

    override fun getNucSeguro(): String {
        return nucSeguro
    }

    fun setNucSeguroAEliminar(nucSeguroAEliminar: String) {
        this.nucSeguroAEliminar = nucSeguroAEliminar
    }

    /**
     * The final and continue callbacks both go through showPreviousStep, which getPreviousStep's
     * forward route drives.
     */
    override fun onFinish() {
        showPreviousStep()
    }

    /**
     * Contracts the simulated flat rate. On success it calls invalidateCacheGlobal on the shared
     * integration before choosing the next screen. A contract still under study shows the in-study
     * step (6). Otherwise the wizard moves on with showPreviousStep.
     */
    override fun modificarZalbeTec(idSimulacion: String, nucZalbeTec: String) {
        onLoadingStarted()

        val integration = ZalbeTecContratacion(idSimulacion, nucZalbeTec,
            object : RequestListener {
                override fun send(flow: String?, requestCode: String?, params: Hashtable<*, *>?, errorAction: ScreenAction?) {
                    DebugLog.error(logTag, "Error contratando Tarifa Plana")
                    runOnUiThread(object : Runnable {
                        override fun run() {
                            onReload()
                            gotoStep()
                            if (!CoreFacade.isSessionReady(this@ZalbeTecActivity)) {
                                CoreFacade.exitActivity(this@ZalbeTecActivity)
                            }
                        }
                    })
                }

                override fun onResponse(result: Any?) {
                    val contrato = result as ZalbeTecContratacionVO
                    runOnUiThread(object : Runnable {
                        override fun run() {
                            onReload()
                            SegurosIntegrationHolder.getIntegration().invalidateCacheGlobal()
                            if (contrato.isEnEstudio()) {
                                showEnEstudio()
                            } else {
                                showPreviousStep()
                            }
                        }
                    })
                }
            })
        integration.onStart()
    }

    override fun onContinue() {
        showPreviousStep()
    }

    /**
     * The account chosen in the selection screen starts the contracting-documents request.
     */
    override fun onSeleccionCuentaClick(iban: String) {
        seleccionarCuentaContratacion(iban)
    }

    override fun getListaSegurosIncluidos(): ArrayList<BaseProduct>? {
        return listaSegurosIncluidos
    }

    override fun getListaSegurosNoIncluidos(): ArrayList<BaseProduct>? {
        return listaSegurosNoIncluidos
    }

    override fun getListaSegurosProximos(): ArrayList<BaseProduct>? {
        return listaSegurosProximos
    }

    /**
     * Starts from three empty lists, then fills them by action. The detail and removal actions
     * leave all three empty.
     */
    fun generarListasSeguros() {
        listaSegurosIncluidos = ArrayList()
        listaSegurosNoIncluidos = ArrayList()
        listaSegurosProximos = ArrayList()

        when (accion) {
            // Adhesion: included is the first flat rate's insurances plus the items with
            // contribution. Upcoming is the items without contribution, minus the included ones.
            ACTION_ADHESION_TARIFA_PLANA -> {
                val flatRate = SegurosIntegrationHolder.getIntegration().posicionSeguros.flatRates[0] as FlatRate
                generarListaSegurosIncluidos()
            }
            // Contracting without an insurance number keeps every contributing item as included.
            // With a number, that one insurance becomes the only included item.
            ACTION_CONTRATACION_TARIFA_PLANA -> {
                if (nucSeguro.equals("")) {
                    anadirSeguroIncluido(null)
                } else {
                    anadirSeguroIncluido(buscarSeguroPorNuc(nucSeguro))
                }
            }
            // Adding: included is the current flat rate plus the chosen insurance, and the other
            // contributing items are not included.
            ACTION_ANADIR_SEGURO_TARIFA_PLANA -> {
                anadirSeguroAnadible(buscarSeguroPorNuc(nucSeguro))
            }
        }
    }

    /**
     * Appends to the empty included list, first the flat rate's insurances and then the items with
     * contribution. The upcoming list is computed last because it filters against the included
     * list.
     */
    private fun generarListaSegurosIncluidos() {
        listaSegurosIncluidos?.addAll((SegurosIntegrationHolder.getIntegration().posicionSeguros.flatRates[0] as FlatRate).allInsurancesCopy)

        listaSegurosIncluidos?.addAll(SegurosIntegrationHolder.getIntegration().posicionSeguros.flatRateItemsWithContribution)

        listaSegurosProximos = generarListaSegurosProximos()
    }

    /**
     * When a product is given, the not-included list takes the contributing items without it, and
     * included holds only that product. When it is null, included becomes the contributing items.
     * Upcoming is never filtered in this path.
     */
    private fun anadirSeguroIncluido(seguro: BaseProduct?) {
        if (seguro == null) {
            listaSegurosIncluidos = SegurosIntegrationHolder.getIntegration().posicionSeguros.flatRateItemsWithContribution
        } else {
            listaSegurosNoIncluidos = SegurosIntegrationHolder.getIntegration().posicionSeguros.flatRateItemsWithContribution
            listaSegurosNoIncluidos?.remove(seguro)
            listaSegurosIncluidos?.add(seguro)
        }

        listaSegurosProximos = SegurosIntegrationHolder.getIntegration().posicionSeguros.flatRateItemsWithoutContribution
    }

    /**
     * The order matters: the product is removed from not-included and added to included before
     * upcoming is filtered, so it does not also appear as upcoming.
     */
    private fun anadirSeguroAnadible(seguro: BaseProduct) {
        listaSegurosIncluidos?.addAll((SegurosIntegrationHolder.getIntegration().posicionSeguros.flatRates[0] as FlatRate).allInsurancesCopy)
        listaSegurosNoIncluidos?.addAll(SegurosIntegrationHolder.getIntegration().posicionSeguros.flatRateItemsWithContribution)

        listaSegurosNoIncluidos?.remove(seguro)
        listaSegurosIncluidos?.add(seguro)

        listaSegurosProximos = generarListaSegurosProximos()
    }

    /**
     * Starts from the items without contribution. For each included insurance it removes the first
     * entry with the same number, ignoring case. The break stops the inner scan right after
     * removeAt, so shifted indices are never read. For example, included [A, b] and upcoming [B,
     * C, A] give [B, C] and then [C]. Requires a non-null included list.
     */
    private fun generarListaSegurosProximos(): ArrayList<BaseProduct> {
        val aProximos = SegurosIntegrationHolder.getIntegration().posicionSeguros.flatRateItemsWithoutContribution

        for (i in listaSegurosIncluidos?.indices!!) {
            for (j in 0 until aProximos.size) {
                if (listaSegurosIncluidos!![i]?.nuc.equals(aProximos[j].nuc, ignoreCase = true)) {
                    aProximos.removeAt(j)
                    break
                }
            }
        }

        return aProximos
    }

    /**
     * Returns the first flat-rate item whose number matches, ignoring case. When nothing matches
     * it returns a new BaseProduct built from an empty Hashtable instead of null, so callers
     * always get a product to add.
     */
    private fun buscarSeguroPorNuc(nuc: String): BaseProduct {
        var seguroEncontrado = BaseProduct(Hashtable<Any, Any>(), 1)
        val listaSeguros = SegurosIntegrationHolder.getIntegration().posicionSeguros.flatRateItems

        for (i in listaSeguros.indices) {
            if (listaSeguros[i].nuc.equals(nuc, ignoreCase = true)) {
                seguroEncontrado = listaSeguros[i] as BaseProduct
                break
            }
        }

        return seguroEncontrado
    }

    /**
     * Holds the extras and saved-state keys, the action names, the fragment tags, and steps 2 to
     * 9. stepZero and stepOne come from the base wizard.
     */
    companion object {
        var logTag: String = "ZalbeTecActivity"
        private const val ACCION = "ACCION"
        private const val NUC_SEGURO = "NUC_SEGURO"
        private const val LISTA_SEGUROS_INCLUIDOS = "LISTA_SEGUROS_INCLUIDOS"
        private const val LISTA_SEGUROS_NO_INCLUIDOS = "LISTA_SEGUROS_NO_INCLUIDOS"
        private const val LISTA_SEGUROS_PROXIMOS = "LISTA_SEGUROS_PROXIMOS"
        private const val PARAMETROS = "PARAMETROS"
        private const val ACTUAL_STEP = "ACTUAL_STEP"
        /**
         * These three saved-state keys are public, while the other keys stay private.
         */
        const val SIMULACION = "SIMULACION"
        const val DOCUMENTOS = "DOCUMENTOS"
        const val NUCSEGUROELIMINAR = "NUCSEGUROELIMINAR"
        private const val DETALLE_TARIFA_PLANA = "DETALLE_TARIFA_PLANA"
        private const val ACTION_ELIMINAR_TARIFA_PLANA = "ELIMINAR_TARIFA_PLANA"
        private const val ACTION_ADHESION_TARIFA_PLANA = "ADHESION_TARIFA_PLANA"
        private const val ACTION_CONTRATACION_TARIFA_PLANA = "CONTRATACION_TARIFA_PLANA"
        private const val ACTION_ANADIR_SEGURO_TARIFA_PLANA = "ANADIR_SEGURO_TARIFA_PLANA"
        private const val TAG_FRAGMENT_DETALLE = "FRAGMENT_ZALBETEC_DETALLE"
        private const val TAG_FRAGMENT_ADHESION_CONTRATACION = "FRAGMENT_ZALBETEC_ADHESION_CONTRATACION"
        private const val TAG_FRAGMENT_AYUDA_ELIMINAR = "FRAGMENT_ZALBETEC_AYUDA_ELIMINAR"
        private const val TAG_FRAGMENT_RESUMEN_ADHESION = "FRAGMENT_ZALBETEC_RESUMEN_ADHESION"
        private const val TAG_FRAGMENT_EN_ESTUDIO = "FRAGMENT_ZALBETEC_EN_ESTUDIO"
        private const val TAG_FRAGMENT_SELECCION_CUENTA = "FRAGMENT_ZALBETEC_SELECCION_CUENTA"
        private const val TAG_FRAGMENT_FINAL = "FRAGMENT_ZALBETEC_FINAL"
        private const val TAG_FRAGMENT_ERROR = "FRAGMENT_ZALBETEC_ERROR"
        /**
         * These numbers only have to differ from each other and from the base steps. The step
         * mappings and refreshStep compare against them.
         */
        private const val stepAyudaEliminar = 2
        private const val stepAdhesionContratacion = 3
        private const val stepSeleccionCuenta = 4
        private const val stepResumenAdhesion = 5
        private const val stepEnEstudio = 6
        private const val stepErrorAdhesion = 7
        private const val stepErrorResumen = 8
        private const val stepFinal = 9
    }
}
