package com.zenrivan.detalledocumentacionpendiente

import android.os.Bundle
import com.zenrivan.R
import com.zenrivan.subidadeficheros.SubidaDeFicherosBaseActivity
import upload.model.InfoPantallasObject
import upload.model.PantallaObject
import util.Constants
import tracker.NetworkTrackerScreen
import tracker.StepTrackerScreen
import java.util.concurrent.TimeUnit

class DetalleDocumentacionPendienteDNIActivity : SubidaDeFicherosBaseActivity() {

    /**
     * Forward order is expandLayout, stepOne(), stepTwo(), aliasText. Any other step falls back to
     * balanceLayout.
     */
    override fun getNextStep(): Int {
        return when (currentStep()) {
            expandLayout -> stepOne()
            stepOne() -> stepTwo()
            stepTwo() -> aliasText
            else -> balanceLayout
        }
    }

    /**
     * Backward order is stepTwo() to stepOne() to expandLayout. Both expandLayout and any
     * unmatched step go to balanceLayout.
     */
    override fun getPreviousStep(): Int {
        return when (currentStep()) {
            expandLayout -> balanceLayout
            stepOne() -> expandLayout
            stepTwo() -> stepOne()
            else -> balanceLayout
        }
    }

    /**
     * Intentionally empty, so back presses are ignored on this screen.
     */
    override fun backPress() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStepTracker(StepTrackerScreen())
        stepTracker().addStep(StepTrackerScreen.DEFAULT_STEP)

        setNetworkTracker(NetworkTrackerScreen())
        // Connect, read and write timeouts are all 20 seconds.
        networkTracker().connectTimeout(20L, TimeUnit.SECONDS)
        networkTracker().readTimeout(20L, TimeUnit.SECONDS)
        networkTracker().writeTimeout(20L, TimeUnit.SECONDS)

        // Called last, after both trackers are set.
        loadStep()
    }

    /**
     * Screens are added in order: one intro screen, one screen per matching document item, then
     * one final screen.
     */
    override fun createInfoPantallas() {
        infoPantallas = InfoPantallasObject()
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
        // The intro screen has no item, an empty title, and the three important notes as its list.
        infoPantallas.getListaPantallas()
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

        // Throws if detalleDocumentacion() is null. Items whose tipo matches neither frontKey()
        // nor backKey() get no screen. Front and back screens follow the order of the items, so
        // two front items produce two front screens.
        for(itemDoc in detalleDocumentacion()!!.listadoDocumentos) {
            for (item in itemDoc.listadoItems) {
                if (item.tipo == frontKey()) {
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
                } else if (item.tipo == backKey()) {
                    // Differs from the front only in title and image. The body text is the same
                    // anverso string.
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
        // The final screen has no item and empty title and text. It shows only the three closing
        // messages.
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
     * Always 0.
     */
    override fun getJumpStep(): Int {
        return 0
    }

    companion object {
        var LOG_TAG: String = "DetalleDocumentacionPendienteDNIActivity"
    }
}
