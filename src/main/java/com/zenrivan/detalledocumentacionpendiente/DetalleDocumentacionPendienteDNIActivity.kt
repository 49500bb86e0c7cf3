/*
 * Runs a step-by-step DNI upload built on SubidaDeFicherosBaseActivity. createInfoPantallas builds
 * an ordered screen list: an intro screen, then one screen for each front or back item in the
 * pending documentation, then a closing screen. getNextStep and getPreviousStep move between steps
 * counted from PASO_SUBIDA_INICIO. onCreate installs a step tracker and a network tracker with
 * 20-second timeouts, and only then calls cargarInfoInicial.
 */
package com.zenrivan.detalledocumentacionpendiente

import android.os.Bundle
import com.zenrivan.R
import com.zenrivan.subidadeficheros.SubidaDeFicherosBaseActivity
import upload.model.InfoPantallasObject
import upload.model.PantallaObject
import app.documents.DetalleDocumentacionPendiente
import util.Constants
import tracker.NetworkTrackerScreen
import tracker.StepTrackerScreen
import java.util.concurrent.TimeUnit

class DetalleDocumentacionPendienteDNIActivity : SubidaDeFicherosBaseActivity() {

    /**
     * Forward order is the start step, front, back, then pasoFinal (upload). Any other step falls
     * back to finNavegacion.
     */
    override fun getNextStep(): Int {
        return when (getPasoActual()) {
            PASO_SUBIDA_INICIO -> PASO_SUBIDA_INICIO + 1
            PASO_SUBIDA_INICIO + 1 -> PASO_SUBIDA_INICIO + 2
            PASO_SUBIDA_INICIO + 2 -> pasoFinal
            else -> finNavegacion
        }
    }

    /**
     * Backward order is back, front, start step. Both the start step and any unmatched step go to
     * finNavegacion.
     */
    override fun getPreviousStep(): Int {
        return when (getPasoActual()) {
            PASO_SUBIDA_INICIO -> finNavegacion
            PASO_SUBIDA_INICIO + 1 -> PASO_SUBIDA_INICIO
            PASO_SUBIDA_INICIO + 2 -> PASO_SUBIDA_INICIO + 1
            else -> finNavegacion
        }
    }

    /**
     * Left empty, so calling backPress does nothing in this activity.
     */
    override fun backPress() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The step tracker is created and set to its default index before the network tracker is
        // set up.
        setStepTracker(StepTrackerScreen())
        getStepTracker().setSelectedIndex(StepTrackerScreen.DEFAULT_STEP)

        setNetworkTracker(NetworkTrackerScreen())
        // The connect, read and write timeouts are each 20, with the unit given as
        // TimeUnit.SECONDS.
        getNetworkTracker().connectTimeoutMillis(20L, TimeUnit.SECONDS)
        getNetworkTracker().readTimeoutMillis(20L, TimeUnit.SECONDS)
        getNetworkTracker().writeTimeoutMillis(20L, TimeUnit.SECONDS)

        // This is called last, once both trackers are in place.
        cargarInfoInicial(getInfoInicial())
    }

    override fun createInfoPantallas() {
        // A new InfoPantallasObject replaces any earlier one, so repeated calls rebuild the
        // screens on a fresh object instead of appending to the old list.
        infoPantallas = InfoPantallasObject()
        // The three "importante" strings become the intro screen's list, in this order.
        val errorlist: ArrayList<String> = ArrayList<String>()

        errorlist.add(
            getString(
                R.string.ecorrespondencia_solicitud_documentacion_inicio_dni_importante_uno
            )
        )
        errorlist.add(
            getString(
                R.string.ecorrespondencia_solicitud_documentacion_inicio_dni_importante_dos
            )
        )
        errorlist.add(
            getString(
                R.string.ecorrespondencia_solicitud_documentacion_inicio_dni_importante_tres
            )
        )
        // The intro screen has no document item (null) and uses screenInicioAdjuntarDni. Because
        // it is added first, it is always at index 0 of listaPantallas.
        infoPantallas.listaPantallas
            .add(
                PantallaObject(
                    null,
                    "",
                    R.drawable.dni,
                    getString(R.string.ecorrespondencia_solicitud_documentacion_inicio_dni),
                    getString(R.string.ecorrespondencia_solicitud_documentacion_inicio_dni_info),
                    errorlist,
                    Constants.screenInicioAdjuntarDni
                )
            )

        // Throws if detallePendiente is null. Items whose tipo matches neither ANVERSO_TYPE nor
        // REVERSO_TYPE get no screen. Front and back screens follow the order of the items, so
        // two front items produce two front screens.
        for(itemDoc in detallePendiente!!.listadoDocumentos) {
            for (item in itemDoc.listadoItems) {
                // A front screen carries its item and uses the anverso title, the dni drawable and
                // screenAdjuntarImagenDni.
                if (item.tipo == DetalleDocumentacionPendiente.ANVERSO_TYPE) {
                    infoPantallas
                        .listaPantallas
                        .add(
                            PantallaObject(
                                item,
                                getString(
                                    R.string.ecorrespondencia_solicitud_documentacion_anverso_titulo
                                ),
                                R.drawable.dni,
                                "",
                                getString(R.string.ecorrespondencia_solicitud_documentacion_anverso_texto),
                                ArrayList(),
                                Constants.screenAdjuntarImagenDni
                            )
                        )
                } else if (item.tipo == DetalleDocumentacionPendiente.REVERSO_TYPE) {
                    // A back screen differs from a front screen only in its reverso title and the
                    // dni_back drawable. Its body text string is the same one the front screens
                    // use.
                    infoPantallas
                            .listaPantallas
                            .add(
                                    PantallaObject(
                                            item,
                                            getString(
                                                R.string.ecorrespondencia_solicitud_documentacion_reverso_titulo
                                            ),
                                            R.drawable.dni_back,
                                            "",
                                            getString(R.string.ecorrespondencia_solicitud_documentacion_anverso_texto),
                                            ArrayList(),
                                            Constants.screenAdjuntarImagenDni
                                    )
                            )
                }
            }
        }

        // The three final strings (upload success, validation, products) become the closing
        // screen's list, in that order.
        val finallist = ArrayList<String>()
        finallist.add(
            getString(
                R.string.ecorrespondencia_solicitud_documentacion_final_exito_subida
            )
        )
        finallist.add(
            getString(
                R.string.ecorrespondencia_solicitud_documentacion_final_validacion
            )
        )
        finallist.add(
            getString(
                R.string.ecorrespondencia_solicitud_documentacion_final_productos
            )
        )
        // The closing screen is added last, carries no item and uses screenFinAdjuntarDni.
        // Example: one front item and one back item give four screens, at index 0 intro, 1 front,
        // 2 back and 3 closing.
        infoPantallas
            .listaPantallas
            .add(
                    PantallaObject(
                            null,
                            "",
                            R.drawable.dni,
                            "",
                            "",
                            finallist,
                            Constants.screenFinAdjuntarDni
                    )
            )
    }

    /**
     * This returns 0 whatever the current step is.
     */
    override fun getJumpStep(): Int {
        return 0
    }

    companion object {
        var LOG_TAG: String = "DetalleDocumentacionPendienteDNIActivity"
    }
}
