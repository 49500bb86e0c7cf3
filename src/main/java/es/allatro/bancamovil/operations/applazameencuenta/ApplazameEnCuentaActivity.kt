/*
 * Runs a step-by-step wizard that pays a card amount into an account in monthly instalments. Its
 * screens are a simulation, card activation, a final screen and an error screen. The VO arrives as
 * an intent extra and every step reads it. The fee is fetched from the server once, cached in
 * comisionOperacion, and reused by the simulation callback and the receipt. gotoStep maps the
 * inherited step counter to a fragment tag, and getFragmentForTag builds the fragment for that
 * tag. Each request callback posts its work with runOnUiThread before touching views or the step.
 */
package es.allatro.bancamovil.operations.applazameencuenta

import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.Fragment
import callbacks.ResponseListener
import callbacks.ResultCallback
import com.elroro.screen.activity.WizzardBaseActivity
import com.elroro.vo.ProductVO
import deeplink.DeepLinkHandler
import app.ui2.OperationDetailDialog
import app.model2.ReceiptModel
import es.caixagalicia.activamovil.R
import es.allatro.activamovil.view.screen.util.SessionUtils
import es.allatro.bancamovil.AnalyticsHelper
import es.allatro.bancamovil.operations.traspasos.TraspasoCommissionOperation
import es.allatro.bancamovil.operations.traspasos.TraspasoOperation
import es.allatro.bancamovil.vo.ApplazameEnCuentaVO
import es.allatro.bancamovil.vo.TransferFeeVO
import es.allatro.bancamovil.vo.Favorite
import es.allatro.bancamovil.vo.PocketTransferVO
import app.callback.RequestListener
import app.callback.Requester
import app.log.DebugLog
import activa.model.ModelAction
import app.modelaction.CallMeBackModelAction
import app.navigation.HomeAction
import requests.CardToggleRequest
import app.session.SessionCache
import java.text.DecimalFormat
import java.text.NumberFormat
import java.text.ParseException
import java.util.Hashtable
import java.util.Locale

/**
 * Implements the listener interfaces of its four fragments, so those fragments call back here for
 * the fee, card switch-on, contracting and error acknowledgement.
 */
class ApplazameEnCuentaActivity : WizzardBaseActivity(), ApplazameEnCuentaFragment_Simulacion.ApplazameSimulacionListener, ApplazameEnCuentaFragment_Final.ApplazameFinalListener, ApplazameActivarTarjetaFragment.ApplazameActivarTarjetaListener, ApplazameErrorLimiteFragment.ApplazameErrorLimiteListener {

    /**
     * Set in onCreate from the intent and in loadActivityState; being lateinit, reading it before
     * either runs throws.
     */
    lateinit var applazameVO: ApplazameEnCuentaVO
    /**
     * Stays null until a fee response arrives. Once set, later calcularComision calls skip the
     * request, and the value is saved with the activity state.
     */
    var comisionOperacion: TransferFeeVO? = null
    /**
     * Spanish number format (comma as decimal separator, dot for grouping), used only by
     * stringToDouble.
     */
    lateinit var df: DecimalFormat

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val extras = intent.extras
        // The !! throws if the extra is missing or is not this VO type.
        applazameVO = (extras?.getSerializable(ApplazameEnCuentaActivity.PARAM_APLAZAMEVO) as ApplazameEnCuentaVO?)!!
        df = NumberFormat.getNumberInstance(Locale("es", "ES")) as DecimalFormat
    }

    /**
     * A null or unknown tag falls back to the simulation fragment.
     */
    override fun getFragmentForTag(tag: String?): Fragment {
        return when (tag) {
            TAG_INICIO_APPLAZAME -> ApplazameEnCuentaFragment_Simulacion()
            TAG_FINAL_APPLAZAME -> ApplazameEnCuentaFragment_Final()
            TAG_ERROR_APPLAZAME -> ApplazameErrorLimiteFragment()
            TAG_ACTIVAR_APPLAZAME -> ApplazameActivarTarjetaFragment()
            else -> ApplazameEnCuentaFragment_Simulacion()
        }
    }

    override fun saveActivityState(outState: Bundle?) {
        outState?.putSerializable(PARAM_APLAZAMEVO, applazameVO)
        // Keeping the fee across recreation stops calcularComision from requesting it again.
        outState?.putSerializable("COMISIONAPPLAZAME", comisionOperacion)
    }

    override fun loadActivityState(savedInstanceState: Bundle?) {
        // The non-null cast throws if the saved bundle lacks the VO.
        applazameVO = savedInstanceState?.getSerializable(PARAM_APLAZAMEVO) as ApplazameEnCuentaVO
        comisionOperacion = savedInstanceState.getSerializable("COMISIONAPPLAZAME") as TransferFeeVO?
    }

    /**
     * Branches are tested top to bottom, so the first match wins. Steps 3 (fee failure) and 4
     * (contract failure) share the error fragment, step 5 ends the session, and stepZero leaves
     * through the default back handling.
     */
    override fun gotoStep() {
        when (step) {
            stepOne -> {
                hideActionBarItems()
                showFragment(TAG_INICIO_APPLAZAME)
            }
            2 -> showFragment(TAG_ACTIVAR_APPLAZAME)
            resultCode -> showFragment(TAG_FINAL_APPLAZAME)
            3 -> showFragment(TAG_ERROR_APPLAZAME)
            4 -> showFragment(TAG_ERROR_APPLAZAME)
            5 -> handleSessionEnd()
            stepZero -> super.onBackPressed()
        }
    }

    /**
     * Normal path: stepOne goes to resultCode (final screen) and then 5 (session end). From the
     * error screens, 3 exits the wizard and 4 ends the session.
     */
    override fun getNextStep(): Int {
        return when (step) {
            stepOne -> resultCode
            resultCode -> 5
            3 -> stepZero
            4 -> 5
            else -> stepOne
        }
    }

    /**
     * Going back from activation (2) or from the contract error (4) returns to the simulation.
     * Going back from the final screen ends the session, and any other step exits.
     */
    override fun getPreviousStep(): Int {
        return when (step) {
            2 -> stepOne
            4 -> stepOne
            resultCode -> 5
            else -> stepZero
        }
    }

    override fun getObjetoParseado(): ApplazameEnCuentaVO {
        return applazameVO
    }

    /**
     * The request is sent only when no fee is cached; otherwise the callback gets the cached value
     * at once. The result handler in the listener below sends the user to step 3, and the error
     * handler stores the returned TransferFeeVO and passes it on.
     */
    override fun calcularComision(callback: ApplazameEnCuentaFragment_Simulacion.CalculoComisionApplazameCallBack) {
        if (comisionOperacion == null) {
            onLoadingStarted()

            val transferenciaVO = generarTraspasoVO() // Recogemos el objeto de traspaso
            val meses = applazameVO.meses

            val comisionListener = object : ResponseListener {
                override fun onResult(pantalla: Hashtable<*, *>, actionShouldBeDone: ModelAction.ScreenAction, tag: String) {
                    DebugLog.error("ApplazameEnCuentaActivity", "Error obteniendo comision")
                    runOnUiThread(Runnable {
                        onReload()
                        // The step changes only when SessionUtils allows the returned action to
                        // continue.
                        if (SessionUtils.shouldContinueOnAction(this@ApplazameEnCuentaActivity, actionShouldBeDone)) {
                            this@ApplazameEnCuentaActivity.step = 3
                            this@ApplazameEnCuentaActivity.gotoStep()
                        }
                    })
                }

                override fun onError(result: Any, tag: String) {
                    comisionOperacion = result as TransferFeeVO
                    runOnUiThread(Runnable {
                        onReload()
                        callback.onCommissionCalculated(comisionOperacion!!)
                    })
                }
            }

            // Uses the same transfer VO that contratarApplazame later sends, with the number of
            // months as a separate argument.
            TraspasoCommissionOperation(transferenciaVO, meses, comisionListener, "CALCULO").onStart()
        } else {
            callback.onCommissionCalculated(comisionOperacion!!)
        }
    }

    /**
     * Switches the card on. In the ResultCallback, onResponse is logged as KO and shows a toast,
     * while onFavorite is logged as OK. Both paths then notify the fragment so it can redraw the
     * card state.
     */
    override fun encenderTarjeta(callback: ApplazameEnCuentaFragment_Simulacion.CambioEstadoTarjetaApplazameCallback) {
        val requestListener = object : ResultCallback {
            override fun onResponse(hashtable: Hashtable<*, *>?, action: ModelAction.ScreenAction?) {
                AnalyticsHelper.logEventWithParam("Applazame_Tarjetas_Encender", "resultado_operacion", "KO")
                runOnUiThread(Runnable {
                    if (SessionUtils.shouldContinueOnAction(this@ApplazameEnCuentaActivity, action)) {
                        val mensaje = this@ApplazameEnCuentaActivity.getString(R.string.message_no_se_podido_encender_tarjeta)
                        Toast.makeText(this@ApplazameEnCuentaActivity, mensaje, Toast.LENGTH_LONG).show()
                        if (callback != null)
                            callback.onCardStateChanged()
                    }
                })
            }

            override fun onFavorite(hashtable: Hashtable<*, *>?, favorite: Favorite?) {
                AnalyticsHelper.logEventWithParam("Applazame_Tarjetas_Encender", "resultado_operacion", "OK")
                runOnUiThread(Runnable {
                    // Replaces the VO's card with the session cache's copy of the same card
                    // number, so the VO reflects the new state.
                    applazameVO.tarjeta = SessionCache.getInstance().findCard(applazameVO.getTarjetaVO()!!.numeroTarjeta)
                    if (callback != null)
                        callback.onCardStateChanged()
                })
            }
        }
        CardToggleRequest(true, applazameVO.getTarjetaVO(), requestListener).onStart()
    }

    override fun saltarATraspaso() {
        // The values are URI-encoded so spaces or '&' in the concept cannot break the query. The
        // amount is passed in cents, unconverted.
        val extras = "destino=" + Uri.encode(applazameVO.getCuentaVO()!!.numeroCuenta) + "&importe=" + Uri.encode(applazameVO.importe.importeCentimos) + "&concepto=" + Uri.encode(applazameVO.concepto)
        val uri = Uri.parse("braroto://operacion/traspaso/" + applazameVO.getTarjetaVO()!!.notifHashId + "?" + extras)
        DeepLinkHandler.getInstance().handle(uri)

        // Home is launched after the deep link has been handed to DeepLinkHandler.
        HomeAction(this, true, 0).launch()
    }

    override fun contratarApplazame() {
        val pocket = applazameVO.getTarjetaVO()!!

        // When puedeActivar() is true, no request is made and the wizard just advances. Otherwise
        // the transfer is sent and a failure leads to step 4.
        if (pocket.puedeActivar()) {
            showNextStep()
        } else {
            onLoadingStarted()

            val listener = object : Requester {
                override fun send(code: String?, message: String?, hashtable: Hashtable<*, *>?, action: ModelAction.ScreenAction?) {
                    runOnUiThread(Runnable {
                        onReload()
                        if (SessionUtils.shouldContinueOnAction(this@ApplazameEnCuentaActivity, action)) {
                            this@ApplazameEnCuentaActivity.step = 4
                            this@ApplazameEnCuentaActivity.gotoStep()
                        }
                    })
                }

                override fun send(code: String?, message: String?, hashtable: Hashtable<*, *>?) {
                    runOnUiThread(Runnable {
                        onReload()
                        // the transfer cleared the session's products: the home loads them again
                        HomeAction(this@ApplazameEnCuentaActivity, true, 0).launch()
                    })
                }
            }
            // Builds a fresh transfer VO from the current applazameVO state at call time.
            TraspasoOperation(generarTraspasoVO(), listener).onStart()
        }
    }

    /**
     * Card to account, amount in euros. For example, 12345 cents becomes 123.45 and is formatted
     * as "123.45", while 1500 becomes "15", because '#' drops trailing zeros. The separator
     * follows the default locale, not df. Integer.parseInt throws if meses is not an integer.
     */
    fun generarTraspasoVO(): PocketTransferVO {
        return PocketTransferVO(applazameVO.tarjeta as ProductVO?,
                PocketTransferVO.CARD_TYPE,
                applazameVO.cuenta as ProductVO?,
                PocketTransferVO.ACCOUNT_TYPE,
                DecimalFormat("##.##").format(applazameVO.importe.importeCentimosInDouble / 100).toString(),
                applazameVO.concepto,
                false,
                null,
                null,
                Integer.parseInt(applazameVO.meses)
        )
    }

    /**
     * Sends a call-me-back request for the limit error and shows an OK or KO toast when it
     * answers.
     */
    override fun onGotItRequested() {
        onLoadingStarted()

        val requester = object : RequestListener {
            override fun send(code: String?, message: String?, hashtable: Hashtable<*, *>?, action: ModelAction.ScreenAction?) {
                runOnUiThread(Runnable {
                    onReload()
                    Toast.makeText(this@ApplazameEnCuentaActivity, this@ApplazameEnCuentaActivity.getString(R.string.llamadme_ahora_respuesta_ko), Toast.LENGTH_SHORT).show()
                })
            }

            override fun onResponse(response: Any?) {
                runOnUiThread(Runnable {
                    onReload()
                    Toast.makeText(this@ApplazameEnCuentaActivity, this@ApplazameEnCuentaActivity.getString(R.string.llamadme_ahora_respuesta_ok), Toast.LENGTH_SHORT).show()
                })
            }
        }

        CallMeBackModelAction("TRASPASO_DINERO_EXPRESS", "TARJETA_LIMITE", null, requester).onStart()

        // Runs right after the request starts, without waiting for its answer. getPreviousStep
        // maps step 4 to the simulation and step 3 to exit.
        showPreviousStep()
    }

    /**
     * Returns without the call-me-back request.
     */
    override fun onGotItRequested2() {
        showPreviousStep()
    }

    /**
     * Left empty, so the fragments' back hook does nothing here.
     */
    override fun backPress() {}

    /**
     * Shows the summary built by getPantallaConfirmacion in a dialog.
     */
    override fun showOperationDetails() {
        val receipt = getPantallaConfirmacion()
        OperationDetailDialog(this, receipt).show()
    }

    /**
     * Builds the summary rows. Fee rows tolerate a null comisionOperacion through ?. and print
     * "null", but the total row uses !! and throws when no fee has been fetched.
     */
    protected fun getPantallaConfirmacion(): ReceiptModel {
        val receipt = ReceiptModel()

        val cardOrigin = applazameVO.tarjeta!!.toString()
        val cardName = this.getString(R.string.messages_TraspasosTarjetaDeOrigen)
        val accountDestiny = applazameVO.cuenta!!.toString()
        val accountName = this.getString(R.string.messages_TraspasosCuentaDeDestino)

        receipt.setTitle(this.getString(R.string.title_Traspasos))
        receipt.setType("MSG", this.getString(R.string.messages_Resumen))
        receipt.addRowWithValue(this.getString(R.string.transferencias_resumen_importe), applazameVO.getFormatImporte(), R.drawable.ic_traspaso)
        receipt.addRowWithValue(cardName, cardOrigin, R.drawable.ic_tarjeta)
        receipt.addRowWithValue(accountName, accountDestiny, R.drawable.ic_cuenta)
        receipt.addRowWithValue(this.getString(R.string.messages_TraspasosConcepto), applazameVO.concepto, R.drawable.ic_path)
        receipt.addSeparatorRow()
        // Monthly fee = cents / 100 / months. For example, "30000" over 3 months gives 300 / 3 =
        // 100, printed as "100" with the currency appended and no space. A meses of "0" divides a
        // double by zero.
        receipt.addRowWithValue(this.getString(R.string.traspasos_dinero_express_cuota), DecimalFormat("###,###.##").format(stringToDouble(applazameVO.importe.importeCentimos) / 100 / Integer.parseInt(applazameVO.meses)).toString() + comisionOperacion?.currency, R.drawable.ic_cuota_mensual)
        receipt.addRowWithValue(this.getString(R.string.dinero_express_toolbar_forma_pago), this.getString(R.string.traspasos_dinero_express_meses, applazameVO.meses), R.drawable.ic_a_plazos)
        receipt.addRowWithValue(this.getString(R.string.traspasos_dinero_express_comision), comisionOperacion?.amount + " " + comisionOperacion?.currency, R.drawable.ic_comision)
        receipt.addRowWithValue(this.getString(R.string.traspasos_dinero_express_tae), comisionOperacion?.annualEquivalentRate + " %", R.drawable.ic_tae)
        // Total = displayed amount without currency + fee amount, both parsed by df. They must
        // therefore use a comma for decimals. For example, "300,00" + "4,50" gives 304.5, shown as
        // "304.5" because the pattern uses the default locale.
        receipt.addRowWithValue(this.getString(R.string.traspasos_dinero_express_importe_total), DecimalFormat("###,###.##").format(stringToDouble(applazameVO.getFormatImporteSinMoneda()) + stringToDouble(comisionOperacion?.amount!!)).toString() + " " + comisionOperacion?.currency, R.drawable.ic_importe_total)

        return receipt
    }

    /**
     * Parses a Spanish-formatted number, so "1.234,5" becomes 1234.5. On ParseException it prints
     * the trace and returns 0.0. It needs df, which onCreate sets.
     */
    fun stringToDouble(importe: String) : Double {
        try {
            return df.parse(importe)!!.toDouble()
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return 0.toDouble()
    }

    override fun onChangeCardRequested() {
        // Opens the card screen through a deep link keyed by the card's notifHashId, then returns
        // to home.
        val uri = Uri.parse("braroto://tarjetas/" + applazameVO.getTarjetaVO()!!.notifHashId)
        DeepLinkHandler.getInstance().handle(uri)
        HomeAction(this, true, 0).launch()
    }

    // Paso de activación de la tarjeta
    override fun getJumpStep(): Int {
        // Matches the literal 2 that gotoStep maps to the activation fragment and that
        // getPreviousStep sends back to stepOne.
        return 2
    }

    companion object {
        /**
         * The same key is used for the intent extra and the saved-state entry.
         */
        const val PARAM_APLAZAMEVO = "APPLAZAMEVO"
        const val TAG_INICIO_APPLAZAME = "FRAGMENT_APPLAZAME_EN_CUENTA_INICIO"
        const val TAG_FINAL_APPLAZAME = "FRAGMENT_APPLAZAME_EN_CUENTA_FINAL"
        const val TAG_ACTIVAR_APPLAZAME = "FRAGMENT_APPLAZAME_ACTIVAR"
        const val TAG_ERROR_APPLAZAME = "FRAGMENT_APPLAZAME_EN_CUENTA_ERROR"
    }
}
