/*
 * Lets the user pick how a Dinero Express transfer is paid: in one card payment or in 6, 10 or 12
 * monthly instalments, with the monthly amount shown in euros and cents. The host activity must
 * implement OnDineroExpressFormaDePagoListener. onAttach stores it as the listener, and the
 * fragment reads the amount, stored months and flags from it and reports choices back.
 * onCreateView only binds views. onResume sets the formatter, wires every click handler and draws
 * the first instalment, so calcularCuota and stringToDouble depend on onResume having run.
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
import es.caixagalicia.activamovil.R
import es.allatro.bancamovil.AnalyticsHelper
import es.allatro.bancamovil.vo.PocketTransferVO
import java.io.Serializable
import java.text.DecimalFormat
import java.text.NumberFormat
import java.text.ParseException
import java.util.Locale

/**
 * Two panel pairs alternate: clPlazos/clSeleccionMeses for instalments and
 * clTarjeta/clTarjetaSeleccionada for card, and opening one collapses the other.
 */
class DineroExpressFragment_SeleccionFormaDePago : Fragment() {
    lateinit var df: DecimalFormat
    lateinit var clPlazos: ConstraintLayout
    lateinit var clSeleccionMeses: ConstraintLayout
    lateinit var clTarjeta: ConstraintLayout
    lateinit var clTarjetaSeleccionada: ConstraintLayout
    lateinit var tvSeisMeses: TextView
    lateinit var tvDiezMeses: TextView
    lateinit var tvDoceMeses: TextView
    lateinit var tvCuota: TextView
    lateinit var tvCuotaDecimal: TextView
    lateinit var clDetalleComision: ConstraintLayout
    lateinit var tvTextoTarjeta: TextView
    lateinit var tvTextoTarjetaSeleccionada: TextView
    lateinit var botoneraContinuar: ConstraintLayout
    /**
     * Last month count passed to calcularCuota; starts at 12 until onResume applies the listener's
     * stored value.
     */
    var meses: Int = 12
    /**
     * Set in onAttach to the host context; every callback below reaches the host through this
     * reference.
     */
    internal var listener: DineroExpressFragment_SeleccionFormaDePago.OnDineroExpressFormaDePagoListener? =
        null

    /**
     * Host-side state and navigation: the fragment keeps no amount or month count of its own
     * beyond meses.
     */
    interface OnDineroExpressFormaDePagoListener {
        fun isDeepLink(): Boolean
        fun isDesplegarAPlazos(): Boolean
        fun getMesesFormaDePago(): Int
        fun setMesesFormaDePago(meses: Int)
        fun getModalidadPagoTarjeta(): String
        fun getTraspasoVO(): PocketTransferVO?
        fun onDetalleComision()
        fun continueToSimulation()
        fun setIsDeepLink(valor: Boolean)
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view =
            inflater.inflate(R.layout.fragment_dineroexpress_seleccion_forma_pago, container, false)

        clPlazos = view.findViewById(R.id.cl_plazos)
        clSeleccionMeses = view.findViewById(R.id.cl_seleccion_meses)
        clTarjeta = view.findViewById(R.id.cl_tarjeta)
        clTarjetaSeleccionada = view.findViewById(R.id.cl_tarjeta_seleccionada)
        tvSeisMeses = view.findViewById(R.id.tv_seis_meses)
        tvDiezMeses = view.findViewById(R.id.tv_diez_meses)
        tvDoceMeses = view.findViewById(R.id.tv_doce_meses)
        tvCuota = view.findViewById(R.id.tv_cuota)
        tvCuotaDecimal = view.findViewById(R.id.tv_cuota_decimal)
        clDetalleComision = view.findViewById(R.id.cl_detalle_comision)
        tvTextoTarjeta = view.findViewById(R.id.tv_texto_tarjeta)
        tvTextoTarjetaSeleccionada = view.findViewById(R.id.tv_texto_tarjeta_seleccionada)
        botoneraContinuar = view.findViewById(R.id.botoneraContinuar)

        return view
    }

    override fun onResume() {
        super.onResume()

        AnalyticsHelper.logEvent("ScrDineroExpresSeleccion")

        // Spanish-locale parser used by stringToDouble, where "." groups thousands and "," marks
        // decimals, so "1.234,56" reads as 1234.56.
        df = NumberFormat.getNumberInstance(Locale("es", "ES")) as DecimalFormat
        // Twelve is highlighted by default; the calcularCuota call below re-highlights whatever
        // month count the listener returns.
        tvDoceMeses.isSelected = true
        tvDoceMeses.setTextColor(resources.getColor(R.color.white))

        tvSeisMeses.setOnClickListener {
            calcularCuota(6)
        }
        tvDiezMeses.setOnClickListener {
            calcularCuota(10)
        }
        tvDoceMeses.setOnClickListener {
            calcularCuota(12)
        }
        // Restores the month count kept by the host, so returning to this screen shows the earlier
        // choice rather than always 12.
        calcularCuota(listener?.getMesesFormaDePago()!!)
        clDetalleComision.setOnClickListener {
            listener?.onDetalleComision()
        }
        tvTextoTarjeta.text = UiUtils.fromHtml(
            getString(
                R.string.dinero_express_texto_forma_de_pago_tarjeta,
                listener?.getModalidadPagoTarjeta()
            )
        )
        tvTextoTarjetaSeleccionada.text = UiUtils.fromHtml(
            getString(
                R.string.dinero_express_texto_forma_de_pago_tarjeta,
                listener?.getModalidadPagoTarjeta()
            )
        )
        clPlazos.setOnClickListener {
            clSeleccionMeses.visibility = View.VISIBLE
            clPlazos.visibility = View.GONE
            clTarjeta.visibility = View.VISIBLE
            clTarjetaSeleccionada.visibility = View.GONE
            botoneraContinuar.isEnabled = true
        }
        clTarjeta.setOnClickListener {
            clSeleccionMeses.visibility = View.GONE
            clPlazos.visibility = View.VISIBLE
            clTarjeta.visibility = View.GONE
            clTarjetaSeleccionada.visibility = View.VISIBLE
            botoneraContinuar.isEnabled = true
        }
        // Card chosen: the host activity finishes with "SELECCION" = "TARJETA" and the PocketTransferVO
        // under "DATOS". Otherwise the simulation only continues when the month selector is open.
        botoneraContinuar.setOnClickListener {
            if (clTarjetaSeleccionada.visibility == View.VISIBLE) {
                //Seleccionado tarjeta
                val data = Intent()
                data.putExtra("SELECCION", "TARJETA")
                data.putExtra("DATOS", listener?.getTraspasoVO() as Serializable?)
                activity?.setResult(Activity.RESULT_OK, data)
                activity?.finish()
            } else {
                //Seleccionado meses
                if (clSeleccionMeses.visibility == View.VISIBLE) {
                    listener?.continueToSimulation()
                }
            }
        }
        // Host can ask for the month selector to start expanded, which also decides the button
        // state below.
        if (listener?.isDesplegarAPlazos()!!) {
            clSeleccionMeses.visibility = View.VISIBLE
            clPlazos.visibility = View.GONE
        }
        // Continue is enabled only once one panel is open: card selected, or the month selector
        // shown.
        if (clTarjetaSeleccionada.visibility == View.VISIBLE) {
            botoneraContinuar.isEnabled = true
        } else {
            botoneraContinuar.isEnabled = clSeleccionMeses.visibility == View.VISIBLE;
        }

    }

    /**
     * Stores the months in both the host and the field, recomputes the instalment and updates the
     * highlight.
     */
    fun calcularCuota(meses: Int) {
        listener?.setMesesFormaDePago(meses)
        this.meses = meses
        // Amount divided by months, rounded to cents: "1.000" over 12 gives 83.333…, then 8333.33
        // rounds to 8333, giving 83.33. An unparseable amount gives 0.0.
        val cuota =
            Math.round(stringToDouble(listener?.getTraspasoVO()?.amount!!) / meses.toDouble() * 100) / 100.0
        // Whole-euro part only; 83.33 shows "83".
        tvCuota.text =
            cuota.toInt()
                .toString()
        // Fraction of the already-rounded instalment, at most two decimal places apart from
        // floating-point noise, e.g. 0.33 for 83.33.
        val cuotaDecimal =
            cuota % 1
        // Two-digit cents of the same instalment. For 1000/6 the fraction 0.666… shows "67 €". A
        // single cent digit such as "5" is padded to "50 €". An exact
        // division shows "00 €".
        tvCuotaDecimal.text =
            if (cuotaDecimal == 0.0) "00 €" else if (getDecimalNumberToString(cuotaDecimal)
                    .length == 1
            ) "${getDecimalNumberToString(cuotaDecimal)}0 €" else "${
                getDecimalNumberToString(
                    cuotaDecimal
                )
            } €"
        // Any month count other than 6 or 10 highlights the twelve-month option.
        seleccionarMeses(meses)
        // In a deep-link flow the first calculation clears the flag, so later calls skip this
        // branch.
        if (listener?.isDeepLink()!!) {
            listener?.setIsDeepLink(false)
            listener?.setMesesFormaDePago(meses)
        }
    }

    /**
     * Exactly one option ends selected and white; the other two are unselected and grey.
     */
    fun seleccionarMeses(meses: Int) {
        when (meses) {
            6 -> {
                tvSeisMeses.isSelected = true
                tvSeisMeses.setTextColor(resources.getColor(R.color.white))
                tvDiezMeses.isSelected = false
                tvDiezMeses.setTextColor(resources.getColor(R.color.toxo_black_666))
                tvDoceMeses.isSelected = false
                tvDoceMeses.setTextColor(resources.getColor(R.color.toxo_black_666))
            }
            10 -> {
                tvSeisMeses.isSelected = false
                tvSeisMeses.setTextColor(resources.getColor(R.color.toxo_black_666))
                tvDiezMeses.isSelected = true
                tvDiezMeses.setTextColor(resources.getColor(R.color.white))
                tvDoceMeses.isSelected = false
                tvDoceMeses.setTextColor(resources.getColor(R.color.toxo_black_666))
            }
            else -> {
                tvSeisMeses.isSelected = false
                tvSeisMeses.setTextColor(resources.getColor(R.color.toxo_black_666))
                tvDiezMeses.isSelected = false
                tvDiezMeses.setTextColor(resources.getColor(R.color.toxo_black_666))
                tvDoceMeses.isSelected = true
                tvDoceMeses.setTextColor(resources.getColor(R.color.white))
            }
        }
    }

    /**
     * Returns the digits after the separator: 0.5 formats as "0,5" or "0.5" depending on the
     * default locale and yields "5", which the caller pads to "50".
     */
    fun getDecimalNumberToString(number: Double): String {
        var valor: String = DecimalFormat("##.##").format(number)

        // The pattern's separator follows the device locale, so both comma and dot are handled.
        if (valor.contains(","))
            valor = valor.substring(valor.indexOf(',') + 1)
        else
            valor = valor.substring(valor.indexOf('.') + 1)


        return valor
    }

    /**
     * Parses an amount in Spanish format; on a ParseException it logs the trace and returns 0.0
     * instead of throwing.
     */
    fun stringToDouble(importe: String): Double {
        var doubleValue: Double = 0.0
        try {
            // df is set in onResume, so this must not run before onResume.
            doubleValue = df.parse(importe)!!.toDouble()
        } catch (e: ParseException) {
            e.printStackTrace();
        }
        return doubleValue
    }

    /**
     * Runs before onCreateView, so the listener exists when the views and click handlers use it.
     */
    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        try {
            // A host that does not implement the interface fails here with a ClassCastException
            // naming the host.
            listener =
                activity as DineroExpressFragment_SeleccionFormaDePago.OnDineroExpressFormaDePagoListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity tiene que implementar OnDineroExpressFormaDePagoListener")
        }
    }

}
