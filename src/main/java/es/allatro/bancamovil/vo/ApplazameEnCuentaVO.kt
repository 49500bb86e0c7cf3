/*
 * Serializable record that links a card (origen) to an account (destino), with an amount, a number
 * of months, a concept and a list of movements. The card and account objects are found lazily in
 * the session cache by matching hash ids. Once found, they are kept in the nullable fields so
 * later calls skip the search. The two formatting methods turn the cent amount into a string with
 * a comma for decimals and dots for grouping.
 */
package es.allatro.bancamovil.vo

import app.session.SessionCache
import com.elroro.vo.CuentaVO
import com.elroro.vo.ImporteVO
import com.elroro.vo.TarjetaVO

import java.io.Serializable
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.ArrayList

class ApplazameEnCuentaVO : Serializable {

    // Origen: ID hash de tarjeta
    lateinit var origen: String

    // Destino: ID hash de cuenta
    lateinit var destino: String

    lateinit var meses: String

    lateinit var importe: ImporteVO

    lateinit var concepto: String

    lateinit var movimientos: ArrayList<ApplazameEnCuentaMovimientoVO>

    var tarjeta: TarjetaVO? = null

    var cuenta: CuentaVO? = null

    /**
     * Scans the session cards for one whose notifHashId equals origen, ignoring case. It returns
     * null when none matches, and a null result repeats the search on the next call.
     */
    fun getTarjetaVO(): TarjetaVO? {

        if (tarjeta == null) {

            val session = SessionCache.getInstance()
            for (item in session.cards) {

                val myTarjeta = item as TarjetaVO
                val tarjetaId = myTarjeta.notifHashId

                if (tarjetaId.equals(origen, ignoreCase = true)) {
                    tarjeta = myTarjeta
                    break
                }
            }
        }

        return tarjeta
    }

    /**
     * Same lookup as getTarjetaVO, matching destino against the session accounts.
     */
    fun getCuentaVO(): CuentaVO? {

        if (cuenta == null) {

            val session = SessionCache.getInstance()
            for (item in session.accounts) {

                val myCuenta = item as CuentaVO
                val cuentaId = myCuenta.notifHashId

                if (cuentaId.equals(destino, ignoreCase = true)) {
                    cuenta = myCuenta
                    break
                }
            }
        }

        return cuenta
    }


    fun getFormatImporte(): String {
        val decimalFormatSymbols = DecimalFormatSymbols()
        decimalFormatSymbols.decimalSeparator = ','
        decimalFormatSymbols.groupingSeparator = '.'

        // Keeps at most two decimals and drops trailing zeros: 123456 cents gives 1.234,56 and
        // 1050 cents gives 10,5.
        val decimalFormat = DecimalFormat("###,###.##", decimalFormatSymbols)

        // The currency is appended directly, with no space.
        return decimalFormat.format(importe.importeCentimosInDouble / 100) + importe.moneda
    }

    /**
     * Same formatting as getFormatImporte, without the currency suffix.
     */
    fun getFormatImporteSinMoneda(): String {
        val decimalFormatSymbols = DecimalFormatSymbols()
        decimalFormatSymbols.decimalSeparator = ','
        decimalFormatSymbols.groupingSeparator = '.'

        val decimalFormat = DecimalFormat("###,###.##", decimalFormatSymbols)

        return decimalFormat.format(importe.importeCentimosInDouble / 100)
    }
}
