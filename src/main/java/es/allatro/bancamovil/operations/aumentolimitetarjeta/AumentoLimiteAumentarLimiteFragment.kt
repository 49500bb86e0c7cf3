/*
 * Lets the user enter a new card limit, checks it against a threshold taken from the hosting
 * activity, and passes the amount back in cents. The host is bound in onAttach and supplies both
 * the limit data and whether there is no maximum limit. onResume fills the title from that data,
 * adds a text watcher that enables the continue button only above the threshold, and focuses the
 * amount field with the keyboard shown. Amounts from the host are cent strings, and they are
 * divided into units only for display.
 */
package es.allatro.bancamovil.operations.aumentolimitetarjeta

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.teldelix.widgets.components.inputs.InputAmountWithLabel
import es.caixagalicia.activamovil.R
import es.allatro.bancamovil.AnalyticsHelper
import es.allatro.bancamovil.R as AppR
import es.allatro.bancamovil.vo.AmpliarLimiteTarjetaInitResponseVO
import app.log.DebugLog
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.text.ParseException
import java.util.Locale

class AumentoLimiteAumentarLimiteFragment : Fragment() {

    // The listener interface
    interface OnAumentarLimiteListener {
        fun onSolicitarClick(importe: String)
        fun getLimiteTarjetaInit(): AmpliarLimiteTarjetaInitResponseVO?
        fun isSinLimiteMaximo(): Boolean
    }

    var listener: OnAumentarLimiteListener? = null
        private set

    private val decimalFormat: DecimalFormat = NumberFormat.getNumberInstance(Locale("es", "ES")) as DecimalFormat

    /**
     * This runs when the fragment object is constructed, so the analytics event is logged at
     * creation rather than on display. The separators are then set to a comma for decimals and a
     * dot for grouping.
     */
    init {
        AnalyticsHelper.logEvent("ScrAmpliarLimiteSolicitarMas")
        val formatedSymbols = DecimalFormatSymbols()
        formatedSymbols.decimalSeparator = ','
        formatedSymbols.groupingSeparator = '.'
        decimalFormat.decimalFormatSymbols = formatedSymbols
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_aumento_limite_credito_aumentar_limite, container, false)
    }

    override fun onResume() {
        super.onResume()

        val limite = listener?.getLimiteTarjetaInit()

        if (limite != null) {
            // The title uses the maximum limit and falls back to the current limit when the
            // maximum has no amount. Cents are divided by 100, so "150000" is shown as "1.500"
            // followed by the currency.
            if (!limite.limiteMaximo?.importeCentimos.isNullOrEmpty())
                view!!.findViewById<TextView>(AppR.id.tv_titulo).text = getString(R.string.aumento_limite_solicitar_mas_limite_titulo, "${decimalFormat.format(parseImporte(limite.limiteMaximo?.importeCentimos) / 100)} ${limite.limiteMaximo?.moneda}")
            else
                view!!.findViewById<TextView>(AppR.id.tv_titulo).text = getString(R.string.aumento_limite_solicitar_mas_limite_titulo, "${decimalFormat.format(parseImporte(limite.limiteActual?.importeCentimos) / 100)} ${limite.limiteActual?.moneda}")
        }

        view!!.findViewById<InputAmountWithLabel>(AppR.id.ia_seleccion_importe).setTextChangedListener(object : TextWatcher {

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Emptying the field disables the button at once. A null sequence skips this
                // check.
                if (s != null && s.isEmpty()) {
                    disableContinueButton()
                    return
                }

                // The threshold is the raw cent string converted directly. It comes from the
                // current limit when there is no maximum, from the maximum otherwise, and is 0.0
                // when absent.
                val importeExc = if (listener?.isSinLimiteMaximo() == true)
                    listener?.getLimiteTarjetaInit()?.limiteActual?.importeCentimos?.toDouble() ?: 0.0
                else
                    listener?.getLimiteTarjetaInit()?.limiteMaximo?.importeCentimos?.toDouble() ?: 0.0

                if (view!!.findViewById<InputAmountWithLabel>(AppR.id.ia_seleccion_importe).getEditAmountValue().isNotEmpty())
                {
                    // Appending "00" turns whole units into cents. With a threshold of 150000.0,
                    // entering "1501" gives 150100.0 and enables the button, while "1500" equals
                    // the threshold and keeps it disabled.
                    val amount = (view!!.findViewById<InputAmountWithLabel>(AppR.id.ia_seleccion_importe).getEditAmountValue() + "00").toDouble()

                    if (importeExc >= amount)
                        disableContinueButton()
                    else
                        enableContinueButton()
                }
                else
                    disableContinueButton()
            }

            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        })

        // The amount is sent in cents
        view!!.findViewById<TextView>(AppR.id.botonContinuar).setOnClickListener {
            listener?.onSolicitarClick(view!!.findViewById<InputAmountWithLabel>(AppR.id.ia_seleccion_importe).getEditAmountValue() + "00")
        }

        val inputAmountWithLabel = view!!.findViewById<InputAmountWithLabel>(AppR.id.ia_seleccion_importe)
        inputAmountWithLabel.requestFocus()
        // The window is set to resize for the keyboard. The keyboard request targets the
        // text_input_edit view inside the amount widget.
        val inputManager = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        inputManager?.showSoftInput(inputAmountWithLabel.findViewById(R.id.text_input_edit), InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * This works in pair with disableContinueButton: both set the enabled state and the text
     * colour together.
     */
    fun enableContinueButton() {
        view!!.findViewById<TextView>(AppR.id.botonContinuar).isEnabled = true
        view!!.findViewById<TextView>(AppR.id.botonContinuar).setTextColor(resources.getColor(R.color.white))
    }

    fun disableContinueButton() {
        view!!.findViewById<TextView>(AppR.id.botonContinuar).isEnabled = false
        view!!.findViewById<TextView>(AppR.id.botonContinuar).setTextColor(resources.getColor(R.color.braroto_gray_light))
    }

    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        // A host without OnAumentarLimiteListener makes this cast throw, and the rethrown
        // exception names the host.
        try {
            // Check if the parent activity implements the listener
            listener = activity as OnAumentarLimiteListener?
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity tiene que implementar OnAumentoLimiteCreditoInicioListener")
        }

    }

    /**
     * Parses with the format above, so "1.500,5" reads as 1500.5. Null input, or a ParseException,
     * yields 0.0, which displays as a zero limit.
     */
    fun parseImporte(importe: String?): Double {
        var importeDouble = 0.0
        if (importe != null) {
            try {
                importeDouble = decimalFormat.parse(importe).toDouble()
            } catch (e: ParseException) {
                DebugLog.error("AumentoLimiteFragment", "Error parseando doble")
            }

        }
        return importeDouble
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
