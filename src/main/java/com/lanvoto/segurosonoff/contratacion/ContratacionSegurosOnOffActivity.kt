/*
 * Drives a wizard for hiring an on/off insurance on top of WizzardBaseActivity. The base class
 * calls gotoStep, getNextStep and getPreviousStep to move between fragments chosen by tag, and
 * each fragment calls back through the listener interfaces this activity implements. The banner
 * data and texts arrive as intent extras in onCreate; the chosen IBAN and the simulation the bank
 * returns are kept in fields for the later steps. Choosing an account requests a simulation, and
 * only a successful answer moves on to the summary. Accepting it requests the contract, marks the
 * insurance position out of date and closes with RESULT_OK.
 */
package com.lanvoto.segurosonoff.contratacion

import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.Fragment
import activa.model.ModelAction.ScreenAction
import app.callback.RequestListener
import com.elroro.CoreFacade
import com.elroro.screen.activity.WizzardBaseActivity
import com.lanvoto.SegurosIntegrationHolder
import contratacion.AceptarSimulacionModelAction
import contratacion.SimulacionModelAction
import insurance.vo.ContractingStartVO
import insurance.vo.InsuranceBannerOnOff
import insurance.vo.OnOffContractResult
import insurance.vo.SegurosOnOffSimulacionVO
import java.util.Hashtable

/**
 * Hiring of an on/off insurance from its banner (ContratacionSeguroOnOffActivityAction): start,
 * the flat rate it joins (when the bank sends its texts), the paying account, which asks the bank
 * for the simulation, and the summary, whose Continue accepts it.
 */
class ContratacionSegurosOnOffActivity : WizzardBaseActivity(),
    SegurosOnOff_InicioContratacion_Fragment.InicioContratacionSeguroOnOffListener,
    SegurosOnOffZalbeTecContratacionFragment.ContratacionZalbeTecSeguroOnOffListener,
    SegurosOnOff_SeleccionCuenta_Fragment.SeleccionCuentaZalbeTecListener,
    ResumenContratacionFragment.ResumenContratacionSeguroOnOffListener {

    companion object {
        /**
         * Intent extra keys: callers put the banner and the texts under these so onCreate can read
         * them back.
         */
        const val DATOS_ONOFF = "DATOS_ONOFF"
        const val TEXTOS = "TEXTOS"
        private const val TAG_INICIO = "FRAGMENT_ONOFF_INICIO"
        private const val TAG_TARIFA_PLANA = "FRAGMENT_ONOFF_TARIFA_PLANA"
        private const val TAG_CUENTA = "FRAGMENT_ONOFF_CUENTA"
        private const val TAG_RESUMEN = "FRAGMENT_ONOFF_RESUMEN"
        /**
         * Step numbers used alongside the base class's stepOne and stepZero in the step switches
         * below.
         */
        private const val PASO_TARIFA_PLANA = 2
        private const val PASO_CUENTA = 3
        private const val PASO_RESUMEN = 4
    }

    private var seguro: InsuranceBannerOnOff? = null
    private var textos: ContractingStartVO? = null
    private var iban: String? = null
    private var simulacion: SegurosOnOffSimulacionVO? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra leaves the field null; only an extra of another type makes the cast
        // throw.
        seguro = intent.extras?.getSerializable(DATOS_ONOFF) as InsuranceBannerOnOff?
        textos = intent.extras?.getSerializable(TEXTOS) as ContractingStartVO?
    }

    /**
     * True only when the flat-rate subtitle is non-blank; missing texts, missing flat-rate texts
     * or a null subtitle all count as blank, so the flat-rate step is skipped.
     */
    private fun conTarifaPlana() = !textos?.flatRateTexts?.subtitulo.isNullOrBlank()

    /**
     * TAG_INICIO and any unknown tag fall through to the start fragment, so the start needs no
     * branch of its own.
     */
    override fun getFragmentForTag(tag: String?): Fragment = when (tag) {
        TAG_TARIFA_PLANA -> SegurosOnOffZalbeTecContratacionFragment()
        TAG_CUENTA -> SegurosOnOff_SeleccionCuenta_Fragment()
        TAG_RESUMEN -> ResumenContratacionFragment()
        else -> SegurosOnOff_InicioContratacion_Fragment()
    }

    /**
     * A step outside the four known values shows nothing.
     */
    override fun gotoStep() {
        when (step) {
            stepOne -> showFragment(TAG_INICIO)
            PASO_TARIFA_PLANA -> showFragment(TAG_TARIFA_PLANA)
            PASO_CUENTA -> showFragment(TAG_CUENTA)
            PASO_RESUMEN -> showFragment(TAG_RESUMEN)
        }
    }

    /**
     * From stepOne the wizard goes to the flat-rate step only when conTarifaPlana holds; with a
     * blank subtitle, stepOne leads straight to PASO_CUENTA. Every other step, PASO_CUENTA and
     * PASO_RESUMEN included, leads to PASO_RESUMEN.
     */
    override fun getNextStep(): Int = when (step) {
        stepOne -> if (conTarifaPlana()) PASO_TARIFA_PLANA else PASO_CUENTA
        PASO_TARIFA_PLANA -> PASO_CUENTA
        else -> PASO_RESUMEN
    }

    /**
     * Mirrors getNextStep, so going back from the account step skips a flat-rate step that was
     * never shown; stepOne and unknown steps lead to stepZero.
     */
    override fun getPreviousStep(): Int = when (step) {
        PASO_RESUMEN -> PASO_CUENTA
        PASO_CUENTA -> if (conTarifaPlana()) PASO_TARIFA_PLANA else stepOne
        PASO_TARIFA_PLANA -> stepOne
        else -> stepZero
    }

    override fun getTextosFromServer(): ContractingStartVO? = textos

    /**
     * The start screen's Continue and pulsadoNext both advance through getNextStep.
     */
    override fun onPulsadoContinuarClickListener() = showNextStep()

    override fun pulsadoPrevious() = onBackPressed()

    override fun pulsadoNext() = showNextStep()

    override fun getCuentaSeleccionada(): String? = iban

    /** The simulation is asked for the chosen account, within the customer's flat rate if any. */
    override fun OnSeleccionCuentaClickListener(iban: String) {
        this.iban = iban
        val flatRates = SegurosIntegrationHolder.getIntegration().posicionSeguros?.flatRates
        // Only the first flat rate's nuc is sent; when the customer holds no flat rate, the
        // simulation is requested with null.
        val nucZalbeTec = if (flatRates.isNullOrEmpty()) null else flatRates[0].nuc
        // Loading is shown until either callback calls onReload on the UI thread.
        onLoadingStarted()
        SimulacionModelAction(nucZalbeTec, iban, object : RequestListener {
            // send carries the bank's message instead of a result: loading ends, the text is shown
            // as a toast, and the wizard stays on the account screen.
            override fun send(titulo: String?, texto: String?, params: Hashtable<*, *>?, action: ScreenAction?) {
                runOnUiThread { onReload(); avisar(texto) }
            }

            override fun onResponse(dto: Any?) {
                // A response of any other type throws here. The simulation is stored before the
                // step changes, so the summary can read it through getDatosSimulacionSeguroOnOff.
                simulacion = dto as SegurosOnOffSimulacionVO
                runOnUiThread { onReload(); showNextStep() }
            }
        }).onStart()
    }

    override fun getDatosSeguroOnOff(): InsuranceBannerOnOff? = seguro

    override fun getDatosSimulacionSeguroOnOff(): SegurosOnOffSimulacionVO? = simulacion

    /** Accepting hires the insurance; the insurance position is read again when the screen closes. */
    override fun onPulsadoContratarSeguroOnOffClickListener() {
        onLoadingStarted()
        // Needs the simulation stored by the account step; the !! throws if the summary's Continue
        // is reached without one.
        AceptarSimulacionModelAction(simulacion!!.idSimulacion, object : RequestListener {
            override fun send(titulo: String?, texto: String?, params: Hashtable<*, *>?, action: ScreenAction?) {
                runOnUiThread { onReload(); avisar(texto) }
            }

            override fun onResponse(dto: Any?) {
                val resultado = dto as OnOffContractResult
                // Runs before finish, so the insurance position is already marked out of date when
                // the caller receives RESULT_OK.
                SegurosIntegrationHolder.getIntegration().invalidatePosicionSeguros()
                runOnUiThread {
                    onReload()
                    CoreFacade.registerEvent("ScrOnOffContratarOk")
                    avisar(resultado.result)
                    // Set before finish so that the launching screen receives RESULT_OK.
                    setResult(RESULT_OK)
                    finish()
                }
            }
        }).onStart()
    }

    private fun avisar(texto: String?) {
        // Null or blank messages are skipped, so an empty reply shows no toast.
        if (!texto.isNullOrBlank()) Toast.makeText(this, texto, Toast.LENGTH_LONG).show()
    }

    override fun backPress() {
        onBackPressed()
    }
}
