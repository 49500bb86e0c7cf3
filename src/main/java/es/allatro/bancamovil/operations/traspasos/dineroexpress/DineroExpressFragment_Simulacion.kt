/*
 * Shows a simulation of paying a transfer in monthly instalments and, when the user confirms,
 * returns that choice to the host activity. All data comes from the host, which must implement the
 * nested listener interface and is captured in onAttach. onCreateView binds the views. Each
 * onResume then sets the Spanish number parser, reads the amount, months and fee from the
 * listener, and fills the euros and cents of the amount, first instalment and remaining
 * instalments. The helpers parse amounts, take cents out as text and build initials from an alias.
 */
package es.allatro.bancamovil.operations.traspasos.dineroexpress

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.elroro.utils.UiUtils
import com.elroro.vo.CuentaVO
import com.elroro.vo.TarjetaVO
import es.caixagalicia.activamovil.R
import es.allatro.bancamovil.AnalyticsHelper
import es.allatro.bancamovil.vo.TransferFeeVO
import es.allatro.bancamovil.vo.PocketTransferVO
import java.text.DecimalFormat
import java.text.NumberFormat
import java.text.ParseException
import java.util.Locale

class DineroExpressFragment_Simulacion : Fragment() {

    /**
     * Set in onAttach to the host activity. onResume asserts its values non-null, so the host must
     * supply all data before the fragment resumes.
     */
    internal var listener: OnDineroExpressSimulacionListener? = null

    lateinit var botoneraContinuar: ConstraintLayout

    /**
     * Spanish-locale parser assigned in onResume. stringToDouble reads it, so calling that helper
     * earlier throws an uninitialised-property error.
     */
    lateinit var df: DecimalFormat

    lateinit var tvTextoOrigen: TextView
    lateinit var tvCuota: TextView
    lateinit var tvCuotaDecimal: TextView
    lateinit var tvTextoDestino: TextView
    lateinit var tvInicialesDestino: TextView
    lateinit var tvMeses: TextView
    lateinit var tvPrimeraCuota: TextView
    lateinit var tvCuotaDecimalPrimeraCuota: TextView
    lateinit var tvRestoCuotas: TextView
    lateinit var tvCuotaDecimalRestoCuotas: TextView
    lateinit var tvInformacionComision: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_dineroexpress_simulacion, container, false)

        //Views
        tvTextoOrigen = view.findViewById(R.id.tv_texto_origen)
        tvCuota = view.findViewById(R.id.tv_cuota)
        tvCuotaDecimal = view.findViewById(R.id.tv_cuota_decimal)
        tvTextoDestino = view.findViewById(R.id.tv_texto_destino)
        tvInicialesDestino = view.findViewById(R.id.tv_iniciales_destino)
        tvMeses = view.findViewById(R.id.tv_meses)
        tvPrimeraCuota = view.findViewById(R.id.tv_primera_cuota)
        tvCuotaDecimalPrimeraCuota = view.findViewById(R.id.tv_cuota_decimal_primera_cuota)
        tvRestoCuotas = view.findViewById(R.id.tv_resto_cuotas)
        tvCuotaDecimalRestoCuotas = view.findViewById(R.id.tv_cuota_decimal_resto_cuotas)
        tvInformacionComision = view.findViewById(R.id.tv_informacion_comision)
        botoneraContinuar = view.findViewById(R.id.botoneraContinuar)

        return view
    }

    override fun onResume() {
        super.onResume()
        AnalyticsHelper.logEvent("ScrDineroExpresSimulacion")

        val numberFormat = NumberFormat.getNumberInstance(Locale("es", "ES"))

        // The cast relies on the platform returning a DecimalFormat for this locale, which
        // stringToDouble needs as its parser.
        df = numberFormat as DecimalFormat

        tvTextoOrigen.text = UiUtils.fromHtml(
                getString(
                        R.string.dinero_express_texto_cuenta_origen,
                        listener?.getTarjetaVO()?.alias
                )
        )

        // An alias that parses as a number once hyphens are removed, such as an account number,
        // gives no useful initials, so the account type is used instead.
        if (isNumeric(listener?.getCuentaVO()?.alias!!)) {
            tvInicialesDestino.text = getAliasInitials(listener?.getCuentaVO()?.tipo!!)
        } else {
            tvInicialesDestino.text = getAliasInitials(listener?.getCuentaVO()?.alias!!)
        }

        val importe = stringToDouble(listener?.getTraspasoVO()?.amount!!)
        // Only the fraction of this value is used below: for 1234.56, importe % 10 gives 4.56 and
        // % 1 gives about 0.56, shown as "56".
        val cincoCentimos = importe % 10
        val importeComision = stringToDouble(listener?.getComisionResultVO()?.amount!!)

        // toInt truncates, so the euros are shown here and the cents in a separate view.
        tvCuota.text = importe.toInt().toString()
        // A value whose decimals give a single digit, such as 0.5, gets a "0" appended:
        // 0.5 shows as "50 €" and 0.25 as "25 €".
        tvCuotaDecimal.text = if ((cincoCentimos % 1) == 0.0) {
            "00 €"
        } else if (getDecimalNumberToString(cincoCentimos % 1).length == 1) {
            getDecimalNumberToString(cincoCentimos % 1) + "0 €"
        } else {
            getDecimalNumberToString(cincoCentimos % 1) + " €"
        }

        tvTextoDestino.text = UiUtils.fromHtml(
                getString(
                        R.string.dinero_express_texto_cuenta_destino,
                        listener?.getCuentaVO()?.alias
                )
        )

        tvMeses.text = getString(R.string.preautorizados_cantidad_meses_texto, listener?.getMesesFormaDePago().toString())

        // The fee is added to the first instalment only. An amount of 300 over 3 months with a fee
        // of 4.5 gives 100 + 4.5 = 104.5, rounded to cents by scaling by 100, and is shown as
        // "104" and "50 €".
        val primeraCuota = Math.round(((stringToDouble(listener?.getTraspasoVO()?.amount!!) / listener?.getMesesFormaDePago()!!) + importeComision) * 100) / 100.0
        tvPrimeraCuota.text = primeraCuota.toInt().toString()
        tvCuotaDecimalPrimeraCuota.text = if (primeraCuota % 1 == 0.0) {
            "00 €"
        } else if (getDecimalNumberToString(primeraCuota % 1).length == 1) {
            (getDecimalNumberToString(primeraCuota % 1)) + "0 €"
        } else {
            (getDecimalNumberToString(primeraCuota % 1)) + " €"
        }

        // The other instalments are the amount divided by the months, without the fee. 300 over 3
        // gives 100.0, shown as "100" and "00 €".
        val restoCuotas = Math.round(importe / listener?.getMesesFormaDePago()!! * 100) / 100.0
        tvRestoCuotas.text = restoCuotas.toInt().toString()
        tvCuotaDecimalRestoCuotas.text = if (restoCuotas % 1 == 0.0) {
            "00 €"
        } else if (getDecimalNumberToString(restoCuotas % 1).length == 1) {
            (getDecimalNumberToString(restoCuotas % 1) + "0 €")
        } else {
            (getDecimalNumberToString(restoCuotas % 1) + " €")
        }

        // Arguments fill the string's placeholders in order: fee percent, fee amount with
        // currency, first instalment date, annual equivalent rate, and the total of amount plus
        // fee. The total is formatted with up to two decimals in the default locale.
        tvInformacionComision.text = getString(
                R.string.dinero_express_texto_simulacion_comision_tae,
                listener?.getComisionResultVO()?.commissionPercent + " %",
                listener?.getComisionResultVO()?.amount + " " + listener?.getComisionResultVO()?.currency,
                listener?.getComisionResultVO()?.firstInstallmentDate,
                listener?.getComisionResultVO()?.annualEquivalentRate + "%",
                DecimalFormat("##.##").format(importe + stringToDouble(listener?.getComisionResultVO()?.amount!!)) + " " + listener?.getComisionResultVO()?.currency
        )

        // Confirming returns the instalment choice, the transfer, the month count and the fee to
        // whoever started the host activity, then closes it.
        botoneraContinuar.setOnClickListener {
            val data = Intent()
            data.putExtra("SELECCION", "PLAZOS")
            data.putExtra("DATOS", listener?.getTraspasoVO())
            data.putExtra("MESES", listener?.getMesesFormaDePago()!!)
            data.putExtra("COMISION", listener?.getComisionResultVO()!!)
            activity?.setResult(Activity.RESULT_OK, data)
            activity?.finish()
        }
    }

    /**
     * Returns the digits after the decimal separator of number, formatted with at most two
     * decimals. The pattern uses the default locale, so both separators are checked; 0.25 returns
     * "25". When rounding leaves no separator, as 0.001 giving "0", indexOf returns -1 and the
     * whole string is returned.
     */
    fun getDecimalNumberToString(number: Double): String {
        val numberToString = DecimalFormat("##.##").format(number)
        return if (numberToString.contains(",")) {
            numberToString.substring(numberToString.indexOf(',') + 1)
        } else {
            numberToString.substring(numberToString.indexOf('.') + 1)
        }
    }

    /**
     * Parses Spanish-formatted text, so "1.234,56" gives 1234.56. Text that cannot be parsed logs
     * the stack trace and yields 0.0, so a bad amount shows as zero instead of stopping the
     * screen.
     */
    fun stringToDouble(importe: String): Double {
        return try {
            df.parse(importe)!!.toDouble()
        } catch (e: ParseException) {
            e.printStackTrace()
            0.0
        }
    }

    /**
     * Builds up to two initials from the first letters of the first two whitespace-separated
     * words. "Cuenta Nomina" gives "CN" and "Ahorro" gives "A"; null or blank text gives an empty
     * string.
     */
    fun getAliasInitials(alias: String?): String {
        var initials = ""
        alias?.let {

            // For blank input, split returns one empty string, which dropLastWhile removes,
            // leaving zero words.
            val words = it.trim().split("\\s+".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            when (words.size) {
                0 -> {
                    initials = ""
                }
                1 -> {
                    initials = if (words[0].length > 0) words[0].substring(0, 1) else ""
                }
                else -> {
                    initials = words[0].substring(0, 1) + words[1].substring(0, 1)
                }
            }
        }
        return initials
    }

    fun isNumeric(str: String): Boolean {
        try {
            str.replace("-", "").toDouble()
        } catch (nfe: NumberFormatException) {
            return false
        }
        return true
    }

    /**
     * Captures the host as the listener. A host that does not implement the interface fails here
     * with a ClassCastException that includes its description.
     */
    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        try {
            listener = activity as OnDineroExpressSimulacionListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity tiene que implementar OnDineroExpressFormaDePagoListener")
        }
    }


    /**
     * The transfer, the fee and the account, with their amounts and alias, are asserted non-null
     * in onResume, so a null there crashes the screen when it resumes.
     */
    interface OnDineroExpressSimulacionListener {
        fun getTraspasoVO(): PocketTransferVO?
        fun getMesesFormaDePago(): Int
        fun getComisionResultVO(): TransferFeeVO?
        fun getTarjetaVO(): TarjetaVO?
        fun getCuentaVO(): CuentaVO?
    }
}
