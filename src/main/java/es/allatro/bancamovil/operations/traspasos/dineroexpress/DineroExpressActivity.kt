/*
 * Drives a multi-step wizard for a card-to-account transfer. It takes the transfer, card and
 * account objects and two flags from the launching intent, then shows one fragment per step
 * number. The base class asks it for fragments by tag, for next, back and previous step numbers,
 * and to save and restore step state. The three step fragments read and write the shared state
 * (months, deferred-payment flag, fee result) through listener methods. Entering the fee step
 * starts a fee calculation, and its callbacks move the wizard on the UI thread.
 */
package es.allatro.bancamovil.operations.traspasos.dineroexpress

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.log.DebugLog
import activa.model.ModelAction
import callbacks.ResponseListener
import com.elroro.screen.activity.WizzardBaseActivity
import com.elroro.vo.CuentaVO
import com.elroro.vo.TarjetaVO
import es.caixagalicia.activamovil.R
import es.allatro.bancamovil.operations.traspasos.TraspasoCommissionOperation
import es.allatro.bancamovil.operations.traspasos.TraspasosActivity
import es.allatro.bancamovil.vo.PocketTransferVO
import es.allatro.bancamovil.vo.TransferFeeVO
import java.util.Hashtable

/**
 * Implements the three fragment listener interfaces, so each step fragment queries and updates the
 * wizard state held here.
 */
class DineroExpressActivity : WizzardBaseActivity(),
    DineroExpressFragment_DetalleComision.OnDineroExpressDetalleComisionListener,
    DineroExpressFragment_SeleccionFormaDePago.OnDineroExpressFormaDePagoListener,
    DineroExpressFragment_Simulacion.OnDineroExpressSimulacionListener {

    companion object {

        private var TAG_FRAGMENT_DETALLE_COMISION = "FRAGMENT_DETALLE_DE_COMISION"
        private var TAG_FRAGMENT_FORMA_PAGO = "FRAGMENT_SELECCION_FORMA_DE_PAGO"
        private var TAG_FRAGMENT_SIMULACION = "FRAGMENT_SIMULACION"
        private var TAG_FRAGMENT_ERROR = "FRAGMENT_ERROR"
        /**
         * Step numbers are compared against getStep() together with the base class's stepZero,
         * stepOne and requestCode.
         */
        private var PASO_DETALLE_COMISION = 2
        private var PASO_SIMULACION = 3
        var LOG_TAG = "DineroExpressActivity"
    }

    private var deepLink: Boolean = false
    private var mostrarSimulacion = false
    /**
     * These four fields are lateinit. Their getters check isInitialized, so a fragment that asks
     * before they are set gets null instead of an exception.
     */
    lateinit var datos: PocketTransferVO
    lateinit var tarjeta: TarjetaVO
    lateinit var cuenta: CuentaVO
    lateinit var comisiones: TransferFeeVO
    private var desplegarAPlazos: Boolean = false
    /**
     * Stays at the default unless a deep link or the payment-form fragment sets it. It is sent as
     * a string to the fee calculation.
     */
    private var meses: Int = TraspasosActivity.DEFAULT_MESES

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The launching intent must carry all five extras. A missing key gives null, and the cast
        // to a non-null type then throws.
        datos = intent.extras?.get("DATOS") as PocketTransferVO
        tarjeta = intent.extras?.get("TARJETA") as TarjetaVO
        cuenta = intent.extras?.get("CUENTA") as CuentaVO
        deepLink = intent.extras?.get("DEEPLINK") as Boolean
        mostrarSimulacion = intent.extras?.get("MOSTRARSIMULACION") as Boolean
        // Card and account are attached as origin and destination before any fee calculation,
        // because calcularComision sends datos as it is.
        datos.origin = tarjeta
        datos.destination = cuenta
        // A deep link presets the months from the transfer and turns on the deferred-payment flag.
        if(deepLink) {
            meses = datos.originDeferMonths
            desplegarAPlazos = true
        }
        // Starts the fee calculation immediately instead of waiting for the payment-form step.
        if(mostrarSimulacion){
            continueToSimulation()
        }
    }

    override fun setIsDeepLink(valor: Boolean) {
        deepLink = valor
    }

    //region WizzardBaseActivity
    override fun createFragment(pTag: String?): Fragment {
        // Any tag not listed falls back to the payment-form fragment.
        when(pTag){
            TAG_FRAGMENT_FORMA_PAGO -> {
                return DineroExpressFragment_SeleccionFormaDePago()
            }
            TAG_FRAGMENT_DETALLE_COMISION -> {
                return DineroExpressFragment_DetalleComision()
            }
            TAG_FRAGMENT_SIMULACION -> {
                return DineroExpressFragment_Simulacion()
            }
            TAG_FRAGMENT_ERROR -> {
                return DineroExpressErrorFragment()
            }
            else -> return DineroExpressFragment_SeleccionFormaDePago()
        }
    }

    /**
     * Uses the same three keys that restoreStepState reads, so both methods must change together.
     */
    override fun saveStepState(pOutState: Bundle?) {
        pOutState?.putInt("ACTUAL_STEP", getStep())
        pOutState?.putBoolean("DESPLEGAR_A_PLAZOS", desplegarAPlazos)
        pOutState?.putInt("MESES_PAGO", meses)
    }

    override fun restoreStepState(pInState: Bundle?) {
        setStep(pInState?.getInt("ACTUAL_STEP") as Int)
        desplegarAPlazos = pInState.getBoolean("DESPLEGAR_A_PLAZOS")
        meses = pInState.getInt("MESES_PAGO")
    }

    /**
     * Besides showing the fragment, the fee step replaces comisiones with an empty TransferFeeVO
     * and recalculates each time it is refreshed. stepZero calls super.onBackPressed() and leaves
     * the wizard.
     */
    override fun refreshStep() {
        val actualStep = getStep()
        if(actualStep == stepOne){
            showFragment(TAG_FRAGMENT_FORMA_PAGO)
            setTitle(getString(R.string.dinero_express_toolbar_forma_pago))
        }
        else if(actualStep == PASO_DETALLE_COMISION){
            comisiones = TransferFeeVO()
            showFragment(TAG_FRAGMENT_DETALLE_COMISION)
            setTitle(getString(R.string.dinero_express_toolbar_comision))
            desplegarAPlazos = true
            calcularComision()
        }else if(actualStep == PASO_SIMULACION){
            showFragment(TAG_FRAGMENT_SIMULACION)
            setTitle(getString(R.string.dinero_express_toolbar_simulacion))
        }
        else if(actualStep == requestCode){
            showFragment(TAG_FRAGMENT_ERROR)
        }
        else if(actualStep == stepZero) {
            super.onBackPressed()
        }
        else{
            showFragment(TAG_FRAGMENT_FORMA_PAGO)
        }
    }

    /**
     * Traced: stepOne gives PASO_SIMULACION, requestCode gives stepOne, and every other step gives
     * stepZero.
     */
    override fun getPreviousStep(): Int {
        val actualStep = getStep()
        return if(actualStep == stepOne) {
            PASO_SIMULACION
        }else if(actualStep == requestCode){
            stepOne
        }
        else {
            stepZero
        }
    }


    /**
     * The fee and simulation steps go back to the payment form. Every other step goes to stepZero,
     * which refreshStep turns into leaving the screen.
     */
    override fun getBackStep(): Int {
        val actualStep = getStep()
        return if(actualStep == stepOne) {
            stepZero
        }else if(actualStep == PASO_DETALLE_COMISION || actualStep == PASO_SIMULACION){
            stepOne
        }
        else {
            stepZero
        }
    }

    /**
     * Always the fee step, whatever the current step is.
     */
    override fun getNextStep(): Int {
        return PASO_DETALLE_COMISION
    }

    override fun onWizardFinished() {

    }

    override fun getTraspasoVO(): PocketTransferVO? {
        return if (::datos.isInitialized) {
            datos
        } else {
            null
        }
    }

    override fun onDetalleComision() {
        showNextStep()
    }

    override fun getMesesFormaDePago(): Int {
        return meses
    }

    override fun setMesesFormaDePago(pMesesFormaDePago: Int) {
        meses = pMesesFormaDePago
    }

    override fun isDesplegarAPlazos(): Boolean {
        return desplegarAPlazos
    }

    override fun getComisionResultVO(): TransferFeeVO?  {
        return if (::comisiones.isInitialized) {
            comisiones
        } else {
            null
        }
    }

    override fun isDeepLink(): Boolean {
        return deepLink
    }

    /**
     * Both callbacks below post their work through runOnUiThread before they change steps or
     * fragments.
     */
    fun calcularComision(){
        onLoadingStarted()
        val commissionListener = object : ResponseListener {
            override fun onResult(pantalla: Hashtable<*, *>, actionShouldBeDone: ModelAction.ScreenAction, tag: String) {
                DebugLog.error(LOG_TAG, "Error obteniendo comision" )
                runOnUiThread() {
                    // requestCode is the step that refreshStep maps to the error fragment.
                    setStep(requestCode)
                    refreshStep()
                    onReload()
                }
            }

            override fun onError(result: Any, tag: String) {
                // The result must be a TransferFeeVO. Any other type throws ClassCastException
                // here.
                comisiones = result as TransferFeeVO

                runOnUiThread() {
                    onReload()
                    // On the fee step, the existing detail fragment is refreshed in place. On
                    // stepOne, showPreviousStep moves to PASO_SIMULACION, because getPreviousStep
                    // maps stepOne there.
                    if (getStep() == PASO_DETALLE_COMISION) {
                        val detalleFragment = showFragment(TAG_FRAGMENT_DETALLE_COMISION) as DineroExpressFragment_DetalleComision
                        detalleFragment.actualizarComisiones()
                    } else if (getStep() == stepOne) {
                        showPreviousStep()
                    }
                }
            }
        }
        // The months from getMesesFormaDePago() are passed as a decimal string, for example 3
        // becomes "3".
        val operation = TraspasoCommissionOperation(datos, getMesesFormaDePago().toString(), commissionListener, "CALCULO")
        operation.onStart()
    }

    /**
     * Returns an empty string when the card has not been set yet.
     */
    override fun getModalidadPagoTarjeta(): String {
        return if (::tarjeta.isInitialized) {
            TarjetaVO.formatModalidad(tarjeta.modalidad, tarjeta.getModalidades())
        } else {
            ""
        }
    }

    /**
     * Reaching the simulation reruns the fee calculation. The step change itself happens in its
     * callback.
     */
    override fun continueToSimulation() {
        calcularComision()
    }

    override fun getTarjetaVO() : TarjetaVO?{
        return if (::tarjeta.isInitialized) {
            tarjeta
        } else {
            null
        }
    }

    override fun getCuentaVO() : CuentaVO?{
        return if (::cuenta.isInitialized) {
            cuenta
        } else {
            null
        }
    }

}
