/*
 * Builds and drives a step-by-step upload flow for pending payroll documents, on top of
 * SubidaDeFicherosBaseActivity. onCreate sets up a step tracker and a network tracker with
 * 20-second timeouts, then loads the initial info. createInfoPantallas turns detallePendiente into
 * an ordered list of PantallaObject screens: an intro screen per document, then one screen per
 * matching item, then a final screen. getNextStep and getPreviousStep map the current index in
 * that list to the next index or to the pasoFinal and finNavegacion values.
 */
package com.zenrivan.detalledocumentacionpendiente

import android.os.Bundle
import com.zenrivan.R
import com.zenrivan.R.string.*
import com.zenrivan.subidadeficheros.SubidaDeFicherosBaseActivity
import tracker.NetworkTrackerScreen
import tracker.StepTrackerScreen
import java.util.concurrent.TimeUnit
import upload.model.InfoPantallasObject
import upload.model.PantallaObject
import util.Constants

class DetalleDocumentacionPendienteNominaActivity : SubidaDeFicherosBaseActivity() {

    companion object {
        /**
         * Tag string holding the class name; declared var, so it can be reassigned.
         */
        var LOG_TAG = "DetalleDocumentacionPendienteNominaActivity"
    }

    override fun getJumpStep(): Int {
        // Returns 0 no matter which step is current.
        return 0
    }

    override fun getNextStep(): Int {
        return when (getPasoActual()) {
            // The final screen is always appended last in createInfoPantallas, so size - 1 is its
            // index. Example: one document with a primera and a segunda item gives intro 0,
            // primera 1, segunda 2, final 3, and leaving step 3 goes to pasoFinal. This
            // branch is checked first, so it wins if size - 1 equals either constant below.
            infoPantallas.listaPantallas.size - 1 -> pasoFinal
            // Moving on from pasoFinal ends navigation. Any other step simply advances: with four
            // screens, step 1 goes to step 2.
            pasoFinal -> finNavegacion
            else -> getPasoActual() + 1
        }
    }

    override fun getPreviousStep(): Int {
        return when (getPasoActual()) {
            // From these steps, going back leads to finNavegacion instead of an earlier
            // step.
            PASO_SUBIDA_INICIO, pasoFinal, finNavegacion -> finNavegacion
            else -> getPasoActual() - 1
        }
    }

    /**
     * Empty override, so calling backPress on this activity does nothing here.
     */
    override fun backPress() {
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val stepTracker = StepTrackerScreen()
        // Both trackers are registered before the request is loaded so that the first step is already tracked.
        setStepTracker(stepTracker)
        // Starts the tracker at its default step index.
        getStepTracker().setSelectedIndex(StepTrackerScreen.DEFAULT_STEP)
        setNetworkTracker(NetworkTrackerScreen())

        // Set before the request is loaded so that requests made by the flow use these 20-second limits.
        getNetworkTracker().connectTimeoutMillis(20, TimeUnit.SECONDS)
        getNetworkTracker().readTimeoutMillis(20, TimeUnit.SECONDS)
        getNetworkTracker().writeTimeoutMillis(20, TimeUnit.SECONDS)

        // Runs last in onCreate, so the trackers and timeouts set above are in place when the
        // initial info is loaded.
        cargarInfoInicial(getInfoInicial())
    }


    override fun createInfoPantallas() {

        // Each call assigns a new InfoPantallasObject, replacing the earlier one, so the screen
        // list is rebuilt rather than appended to.
        infoPantallas = InfoPantallasObject()
        // Throws if detallePendiente has not been set before the flow builds its screens.
        val detalleDocumentacion = detallePendiente!!

        // Compruebo el pendiente de cada uno de los documentos.
        for (documento in detalleDocumentacion.listadoDocumentos) {

            // Si el pendiente es de una nómina
            if (documento.listadoItems.size == 1) {
                // Single-item documents get three importante lines on their intro screen, while
                // the two- and three-item cases get two.
                val listaImportante = ArrayList<String>()
                listaImportante.add(getString(ecorrespondencia_solicitud_documentacion_inicio_nomina_importante_seguridad))
                listaImportante.add(getString(ecorrespondencia_solicitud_documentacion_inicio_nomina_importante_agilizar))
                listaImportante.add(getString(ecorrespondencia_solicitud_documentacion_inicio_nomina_importante_obligacion))

                // Intro screens carry no item and an empty toolbar, and are tagged
                // screenInicioAdjuntarNomina.
                infoPantallas.listaPantallas.add(PantallaObject(null, "", R.drawable.doc, getString(ecorrespondencia_solicitud_documentacion_inicio_una_nomina), getString(ecorrespondencia_solicitud_documentacion_inicio_una_nomina_info), listaImportante, Constants.screenInicioAdjuntarNomina))

                // Only an item whose tipo equals primera gets an upload screen. If the single item
                // has another tipo, the document adds just its intro screen.
                for (itemDocumentacion in documento.listadoItems) {
                    if (itemDocumentacion.tipo == tiposNomina.primera()) {
                        infoPantallas.listaPantallas.add(PantallaObject(itemDocumentacion, getString(ecorrespondencia_solicitud_documentacion_una_nomina_toolbar), R.drawable.doc, getString(ecorrespondencia_solicitud_documentacion_una_nomina_titulo), getString(ecorrespondencia_solicitud_documentacion_una_nomina_texto), ArrayList<String>(), Constants.screenAdjuntarDocumentoNomina))
                    }
                }
            }

            // Si el pendiente de nóminas es dos
            else if (documento.listadoItems.size == 2) {
                val listaImportante = ArrayList<String>()
                listaImportante.add(getString(ecorrespondencia_solicitud_documentacion_inicio_nomina_importante_comprobar))
                listaImportante.add(getString(ecorrespondencia_solicitud_documentacion_inicio_nomina_importante_contratacion))

                // Same importante lines as the three-item case, with two-payslip intro texts.
                infoPantallas.listaPantallas.add(PantallaObject(null, "", R.drawable.doc, getString(ecorrespondencia_solicitud_documentacion_inicio_dos_nominas), getString(ecorrespondencia_solicitud_documentacion_inicio_dos_nominas_info), listaImportante, Constants.screenInicioAdjuntarNomina))

                // Screens follow the order of listadoItems, not the tipo order. An item matching
                // neither primera nor segunda adds no screen, which shortens the list and shifts
                // later indices.
                for (itemDocumentacion in documento.listadoItems) {
                    if (itemDocumentacion.tipo == tiposNomina.primera()) {
                        // The first payslip screen in the two-item case has an empty title; only
                        // its toolbar and text are set.
                        infoPantallas.listaPantallas.add(PantallaObject(itemDocumentacion, getString(ecorrespondencia_solicitud_documentacion_dos_nominas_uno_toolbar), R.drawable.doc, "", getString(ecorrespondencia_solicitud_documentacion_dos_nominas_uno_texto), ArrayList<String>(), Constants.screenAdjuntarDocumentoNomina))
                    } else if (itemDocumentacion.tipo == tiposNomina.segunda()) {
                        infoPantallas.listaPantallas.add(PantallaObject(itemDocumentacion, getString(ecorrespondencia_solicitud_documentacion_dos_nominas_dos_toolbar), R.drawable.doc, getString(ecorrespondencia_solicitud_documentacion_dos_nominas_dos_titulo), getString(ecorrespondencia_solicitud_documentacion_dos_nominas_dos_texto), ArrayList<String>(), Constants.screenAdjuntarDocumentoNomina))
                    }
                }
            }

            // Si el pendiente de nóminas es tres
            else if (documento.listadoItems.size == 3) {
                val listaImportante = ArrayList<String>()
                listaImportante.add(getString(ecorrespondencia_solicitud_documentacion_inicio_nomina_importante_comprobar))
                listaImportante.add(getString(ecorrespondencia_solicitud_documentacion_inicio_nomina_importante_contratacion))

                // Documents with zero items or more than three items match none of these branches
                // and add no screens at all.
                infoPantallas.listaPantallas.add(PantallaObject(null, "", R.drawable.doc, getString(ecorrespondencia_solicitud_documentacion_inicio_tres_nominas), getString(ecorrespondencia_solicitud_documentacion_inicio_tres_nominas_info), listaImportante, Constants.screenInicioAdjuntarNomina))

                // Each of primera, segunda and tercera picks its own toolbar, title and text. Two
                // items with the same tipo would each get a screen.
                for (itemDocumentacion in documento.listadoItems) {
                    if (itemDocumentacion.tipo == tiposNomina.primera()) {
                        // As in the two-item case, the primera screen has an empty title.
                        infoPantallas.listaPantallas.add(PantallaObject(itemDocumentacion, getString(ecorrespondencia_solicitud_documentacion_tres_nominas_uno_toolbar), R.drawable.doc, "", getString(ecorrespondencia_solicitud_documentacion_tres_nominas_uno_texto), ArrayList<String>(), Constants.screenAdjuntarDocumentoNomina))
                    } else if (itemDocumentacion.tipo == tiposNomina.segunda()) {
                        infoPantallas.listaPantallas.add(PantallaObject(itemDocumentacion, getString(ecorrespondencia_solicitud_documentacion_tres_nominas_dos_toolbar), R.drawable.doc, getString(ecorrespondencia_solicitud_documentacion_tres_nominas_dos_titulo), getString(ecorrespondencia_solicitud_documentacion_tres_nominas_dos_texto), ArrayList<String>(), Constants.screenAdjuntarDocumentoNomina))
                    } else if (itemDocumentacion.tipo == tiposNomina.tercera()) {
                        infoPantallas.listaPantallas.add(PantallaObject(itemDocumentacion, getString(ecorrespondencia_solicitud_documentacion_tres_nominas_tres_toolbar), R.drawable.doc, getString(ecorrespondencia_solicitud_documentacion_tres_nominas_tres_titulo), getString(ecorrespondencia_solicitud_documentacion_tres_nominas_tres_texto), ArrayList<String>(), Constants.screenAdjuntarDocumentoNomina))
                    }
                }
            }
        }

        // Pantalla final (siempre va).
        val listaImportanteFinal = ArrayList<String>()
        // The final screen's content is only these three importante lines.
        listaImportanteFinal.add(getString(ecorrespondencia_solicitud_documentacion_nomina_final_exito_subida))
        listaImportanteFinal.add(getString(ecorrespondencia_solicitud_documentacion_nomina_final_validacion))
        listaImportanteFinal.add(getString(ecorrespondencia_solicitud_documentacion_nomina_final_productos))
        // Appended after the loop, so it is always last. Example: if no document matches, the list
        // holds only this screen at index 0, and getNextStep from step 0 returns pasoFinal.
        infoPantallas.listaPantallas.add(PantallaObject(null, "", R.drawable.doc, "", "", listaImportanteFinal, Constants.screenFinAdjuntarNomina))
    }
}
