/*
 * Builds a full-screen menu of actions for one insurance product and animates it in and out. The
 * constructor decides which actions to offer from the product's fields, wraps each one as a list
 * item with a click handler, and hands the list to an OperationsAdapter. Handlers open the phone
 * dialer, start a follow-up action screen, forward to the caller's detail listener, or send a
 * call-me-back request. Closing always goes through hideWithAnimation, which dismisses only after
 * the slide-down animation ends. Call-me-back results come back through an inner listener, which
 * posts a result dialog on the UI thread and then closes this menu.
 */
package app.dialogs

import activa.model.ModelAction
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.actions.CambioMelratoAction
import app.actions.DuplicadoRecibosAction
import app.actions.ModificacionPolizaAction
import app.callback.RequestListener
import app.modelaction.CallMeBackModelAction
import app.ui2.SizedDialog
import com.elroro.CoreFacade
import com.elroro.vo.CallMeBackResponseVO as CallMeBackResponse
import com.lanvoto.R
import home.adapter.OperationsAdapter
import home.model.OperationItem
import home.model.OperationType
import insurance.vo.InsuranceProduct
import java.util.Hashtable

/**
 * The set of items is fixed at construction; later, only a listed item's body or state can change,
 * through updateAdapterAction.
 */
class InsuranceActionsDialog : SizedDialog {

    /*--------------------------------------------
                    VARIABLES
    ---------------------------------------------*/

    private val rootView: View?
    private val optionsContainer: View?
    private lateinit var insurance: InsuranceProduct
    /**
     * Kept because CallMeBackListener casts it to Activity to reach the UI thread, so a
     * non-Activity context would make that cast throw.
     */
    private lateinit var dialogContext: Context
    /**
     * The detail item's handler uses the constructor parameter, not this field.
     */
    private var detalleClickListener: View.OnClickListener? = null

    private val operationsList: RecyclerView?
    private var operationsAdapter: OperationsAdapter? = null

    /**
     * Views are looked up before anything else. Items are then added in a fixed order: problem
     * call, clarify data, policy change, account change, receipt duplicate, detail, then one entry
     * per call-me-back. The list shows them in that order.
     */
    constructor(
        context: Context,
        insurance: InsuranceProduct,
        telefonoRemediacion: String,
        detalleClickListener: View.OnClickListener?,
        style: Int
    ) : super(context, null, true, R.layout.menu_operaciones_gestionar_seguros, style) {

        rootView = findViewById(R.id.root_view)
        optionsContainer = findViewById(R.id.ll_opciones_container)
        operationsList = findViewById(R.id.listaOperaciones)

        this.insurance = insurance
        setDialogContext(context)
        setDetalleClickListener(detalleClickListener)

        // A tap on the root view closes the menu with the exit animation instead of dismissing at
        // once.
        rootView!!.setOnClickListener { hideWithAnimation() }

        val operations = mutableListOf<OperationItem>()

        // A product is callable when its phone is non-null and non-empty. For example, phone ""
        // leaves this item out.
        if (esSeguroLlamable()) {

            val buttonText =
                context.resources.getString(R.string.seguros_boton_tengo_un_problema)
            operations.add(
                OperationItem(
                    buttonText,
                    OperationType.TENGO_PROBLEMA,
                    R.drawable.ic_siniestro,
                    enabled = esSeguroLlamable()
                ) {
                    // llamar a la aseguradora
                    val params = Hashtable<String, String>()
                    // The event carries the product type, so calls can be counted per category.
                    params["categoria"] = insurance.productType
                    CoreFacade.registerEventWithParams("Posicion_Seguros_Llamar", params)
                    // Without telephony, no dialer opens. The item's body is replaced with text
                    // containing the phone number, and the dialog stays open.
                    if (this.context.packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
                        val callIntent = Intent(Intent.ACTION_DIAL)
                        callIntent.data = Uri.parse("tel:${insurance.phone}")
                        this.context.startActivity(callIntent)
                        hideWithAnimation()
                    } else {
                        val text =
                            this.context.getString(R.string.seguros_telefono_llamada, insurance.phone)
                        // Relies on operationsAdapter already being set. This handler can only
                        // fire from a list whose adapter the constructor created.
                        updateAdapterAction(OperationType.TENGO_PROBLEMA, text, true)
                    }
                }
            )
        }
        val clarifyDataButtonText =
            context.resources.getString(R.string.seguros_boton_aclarar_datos)
        operations.add(
            OperationItem(
                clarifyDataButtonText,
                OperationType.ACLARAR_DATOS,
                R.drawable.ic_telefono_off,
                enabled = true
            ) {
                // llamar a la aseguradora
                if (this.context.packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
                    val callIntent = Intent(Intent.ACTION_DIAL)
                    // This item dials the number passed to the constructor, not the product's own
                    // phone.
                    callIntent.data = Uri.parse("tel:$telefonoRemediacion")
                    this.context.startActivity(callIntent)
                    hideWithAnimation()
                }
            }
        )

        // The flag is compared ignoring case, so "S" and "s" both add the item, while any other
        // value omits it. The enabled argument repeats the same test, so it is true whenever the
        // item exists.
        if (insurance.capitalChangeAllowed.equals("S", true)) {
            val buttonText =
                context.resources.getString(R.string.seguros_boton_modificar_poliza)
            operations.add(
                OperationItem(
                    buttonText,
                    OperationType.MODIFICA_POLIZA,
                    R.drawable.ic_modificar_poliza,
                    enabled = insurance.capitalChangeAllowed.equals("S", true)
                ) {
                    ModificacionPolizaAction(context, insurance).open()
                    hideWithAnimation()
                }
            )
        }

        if (insurance.accountChangeAllowed.equals("S", true)) {
            val buttonText =
                context.resources.getString(R.string.seguros_boton_modificar_melrato)
            operations.add(
                OperationItem(
                    buttonText,
                    OperationType.CAMBIAR_MELRATO,
                    R.drawable.ic_melrato,
                    enabled = insurance.accountChangeAllowed.equals("S", true)
                ) {
                    CambioMelratoAction(context, insurance).open()
                    hideWithAnimation()
                }
            )
        }

        if (insurance.receiptDuplicate.equals("S", true)) {
            val buttonText =
                context.resources.getString(R.string.seguros_boton_duplicar_recibo)
            operations.add(
                OperationItem(
                    buttonText,
                    OperationType.CAMBIAR_MELRATO,
                    R.drawable.ic_duplicado_recibos,
                    enabled = insurance.receiptDuplicate.equals("S", true)
                ) {
                    // This handler starts closing the menu before opening its action, the reverse
                    // of the two items above.
                    hideWithAnimation()
                    DuplicadoRecibosAction(context, insurance).open()
                }
            )
        }

        if (detalleClickListener != null) {
            val buttonText =
                context.resources.getString(R.string.seguros_boton_ver_detalle)
            operations.add(
                OperationItem(
                    buttonText,
                    OperationType.VER_DETALLE,
                    R.drawable.ic_visibility_white_24dp,
                    enabled = true
                ) {
                    // The null check above lets the compiler treat the parameter as non-null
                    // inside this handler.
                    detalleClickListener.onClick(it)
                    hideWithAnimation()
                }
            )
        }

        // A null or empty list adds nothing. Each entry's title must be non-null, or building the
        // dialog throws.
        insurance.callMeBacks?.let {
            if (it.isNotEmpty()) {

                for (callMeBack in it) {
                    operations.add(
                        OperationItem(
                            callMeBack.title!!,
                            OperationType.CALL_ME_BACK,
                            enabled = true,
                            body = callMeBack.text,
                            callMeBackCode = callMeBack.code
                        ) {
                            // The menu stays open while the request runs; the listener closes it
                            // once a result or error arrives.
                            launchCallMeBack(callMeBack.code)
                        }
                    )
                }
            }
        }

        if (operations.isNotEmpty()) {
            operationsList!!.visibility = View.VISIBLE
            operationsList.setHasFixedSize(true)
            operationsList.layoutManager = LinearLayoutManager(context)
            operationsAdapter = OperationsAdapter(context = context, operations = operations)
            operationsList.adapter = operationsAdapter
        }

        // Animaciones de entrada
        val animatorIn: Animation = AnimationUtils.loadAnimation(context, R.anim.show_gestionar)
        // On entry, the root plays show_gestionar while the options container slides up from the
        // bottom.
        val animatorOptContainer: Animation = AnimationUtils.loadAnimation(context, R.anim.slide_up_from_bottom)
        rootView.startAnimation(animatorIn)
        optionsContainer!!.startAnimation(animatorOptContainer)
    }

    /**
     * The back key runs the exit animation rather than dismissing immediately.
     */
    override fun onBackPressed() {
        hideWithAnimation()
    }


    private fun updateAdapterAction(
        actionType: OperationType,
        newBody: String,
        newState: Boolean
    ) {
        operationsAdapter!!.update(
            actionType = actionType,
            newBody = newBody,
            newState = newState
        )
    }

    /**
     * Both exit animations start together, but only the end of the options container's slide-down
     * triggers dismissal.
     */
    private fun hideWithAnimation() {
        // Animación de salida
        val animatorOut: Animation = AnimationUtils.loadAnimation(context, R.anim.hide_gestionar)
        val animatorOptContainer: Animation = AnimationUtils.loadAnimation(context, R.anim.slide_down_to_bottom)
        rootView!!.startAnimation(animatorOut)
        optionsContainer!!.startAnimation(animatorOptContainer)
        animatorOptContainer.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
                // Calls the base class's onBackPressed, because this class's override would start
                // the exit animation again instead of dismissing.
                super@InsuranceActionsDialog.onBackPressed()
            }

            override fun onAnimationRepeat(animation: Animation) {
            }
        })
    }

    private fun setDetalleClickListener(clickListener: View.OnClickListener?) {
        detalleClickListener = clickListener
    }

    private fun setDialogContext(context: Context) {
        dialogContext = context
    }

    private fun esSeguroLlamable(): Boolean {
        // A comparison with "" that ignores case is just an emptiness check, so a phone made only
        // of spaces still counts as callable.
        return insurance.phone != null && !insurance.phone.equals("", true)
    }

    /**
     * Sends the tapped entry's code together with the product's apiId, under fixed keys, to the
     * "SEGUROS" / "CALL_ME_BACK" model action.
     */
    private fun launchCallMeBack(action: String) {

        val params = Hashtable<String, Any>()
        params["API_ID"] = insurance.apiId
        params["CODIGO_OPERACION"] = action

        CallMeBackModelAction(
            "SEGUROS",
            "CALL_ME_BACK",
            params,
            CallMeBackListener()
        ).onStart()
    }

    /**
     * Inner, so it can use dialogContext and hideWithAnimation. Both outcomes become a
     * CallMeBackResponse shown in a DialogCallMeBack.
     */
    inner class CallMeBackListener : RequestListener {

        /**
         * The cast expects a CallMeBackResponse; any other result type throws ClassCastException
         * here.
         */
        override fun onResponse(result: Any) {
            // Dialog pop up con el resultado de la acción del call me back
            val response: CallMeBackResponse = result as CallMeBackResponse
            (dialogContext as Activity).runOnUiThread(SuccessDialogRunnable(response))
        }

        /**
         * The error title and text are wrapped in a response with status "KO", so the same result
         * dialog shows errors. The params and actionShouldBeDone arguments are not used.
         */
        override fun send(
            title: String,
            text: String,
            params: Hashtable<*, *>?,
            actionShouldBeDone: ModelAction.ScreenAction
        ) {
            // Error al ejecutar la acción del call me back
            val response = CallMeBackResponse("KO", title, text)
            (dialogContext as Activity).runOnUiThread(ErrorDialogRunnable(response))
        }

        /**
         * The error and success runnables do the same work and differ only in the response they
         * carry.
         */
        inner class ErrorDialogRunnable(private val response: CallMeBackResponse) : Runnable {
            override fun run() {
                // The result dialog is shown first, and then this menu plays its exit animation
                // and dismisses itself.
                DialogCallMeBack(context, response).show()
                hideWithAnimation()
            }
        }

        inner class SuccessDialogRunnable(private val response: CallMeBackResponse) : Runnable {
            override fun run() {
                DialogCallMeBack(context, response).show()
                hideWithAnimation()
            }
        }

    }

}
