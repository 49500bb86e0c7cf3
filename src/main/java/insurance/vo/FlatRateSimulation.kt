/*
 * Holds one flat-rate simulation built from a string-keyed hashtable: its ID, next due date,
 * discount percentage, monthly fee amounts and insurances wrapped as InsuranceAdhesion. Absent
 * entries become empty strings, "0", empty amounts or an empty list. The getters split the monthly
 * fee text into whole and decimal parts, format the next due date as day, month name and year, and
 * name the activation month of the insurances. Each date getter reparses fechaProximaCuota on
 * every call and turns a ParseException into IllegalArgumentException.
 */
package insurance.vo

import com.elroro.vo.ImporteVO
import java.io.Serializable
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Hashtable
import java.util.Locale
import java.util.Vector

class FlatRateSimulation(data: Hashtable<String, Any>) : Serializable {
    val idSimulacion: String = data["ID_SIMULACION"] as String? ?: ""
    val fechaProximaCuota: String = data["FECHA_PROXIMA_CUOTA"] as String? ?: ""
    private val porcentajeBonificacion: String = data["POCENTAJE_BONIFICACION"] as String? ?: "0"
    private val cuotaMensual: ImporteVO = ImporteVO(
        (data["CUOTA_MENSUAL"] as Hashtable<String, Any>?) ?: Hashtable<String, Any>()
    )
    private val cuotaMensualCentimos: ImporteVO = ImporteVO(
        (data["CUOTA_MENSUAL_CENTIMOS"] as Hashtable<String, Any>?) ?: Hashtable<String, Any>()
    )
    private val seguros: Vector<*> = (data["SEGUROS"] as Vector<*>?) ?: Vector<Any>()
    /**
     * Every SEGUROS element must be a Hashtable, or construction fails with ClassCastException.
     */
    val insuranceList: ArrayList<InsuranceAdhesion> = seguros.mapTo(ArrayList()) { InsuranceAdhesion(it as Hashtable<*, *>) }

    /**
     * Takes the text before the first comma, else before the first dot, else before the first
     * space, so "12,50" gives "12".
     */
    fun getMonthlyFeeUnits(): String {
        return when {
            cuotaMensual.importe.contains(",") -> cuotaMensual.importe.split(",")[0]
            cuotaMensual.importe.contains(".") -> cuotaMensual.importe.split(".")[0]
            else -> cuotaMensual.importe.split(" ")[0]
        }
    }

    /**
     * Returns the part after the first separator plus the currency, so "12,50" with moneda EUR
     * gives "50 EUR". Text after a second separator is dropped, and with no separator the result
     * is "00" plus the currency.
     */
    fun getMonthlyFeeFormatted(): String {
        return when {
            cuotaMensual.importe.contains(",") -> cuotaMensual.importe.split(",")[1] + " ${cuotaMensual.moneda}"
            cuotaMensual.importe.contains(".") -> cuotaMensual.importe.split(".")[1] + " ${cuotaMensual.moneda}"
            else -> "00 ${cuotaMensual.moneda}"
        }
    }

    fun getLastInsuranceMonthName(): String {
        // Only the month is parsed; with no qualifying month the name is empty. The month name
        // uses the default locale.
        val lastMonth = calculateLastInsuranceMonth()
        if (lastMonth.isEmpty()) return ""
        // The parser is lenient by default, so a month above 12 rolls over instead of failing;
        // "13" gives January.
        val date = SimpleDateFormat("MM").parse(lastMonth)
        val cal = Calendar.getInstance()
        cal.time = date
        val month = SimpleDateFormat("MMMM").format(cal.time)
        return month.uppercase(Locale.getDefault())
    }

    /**
     * Returns the activation month of the last insurance in list order whose month is positive,
     * not the greatest one. It is empty when no insurance qualifies; a non-numeric or empty
     * month counts as 0.
     */
    private fun calculateLastInsuranceMonth(): String {
        var lastDate = ""
        for (insurance in insuranceList) {
            // The stored value is the raw string, so "03" stays "03" and is parsed as March later.
            if ((insurance.getActivationMonthNumber().toIntOrNull() ?: 0) > 0) {
                lastDate = insurance.getActivationMonthNumber()
            }
        }
        return lastDate
    }

    /**
     * Joins the day, the abbreviated month name and the four-digit year with spaces. An
     * unparseable fechaProximaCuota throws first from getNextDueDay.
     */
    fun getNextDueDateText(): String = "${getNextDueDay()} ${getNextDueMonthName(false)} ${getNextDueYear()}"

    fun getNextDueDay(): String {
        return try {
            // Out-of-range fields roll over under lenient parsing. Only text that cannot be parsed
            // at all throws, and an empty date is such text.
            val date = SimpleDateFormat("yyyy-MM-dd").parse(fechaProximaCuota)
            val cal = Calendar.getInstance()
            cal.time = date
            SimpleDateFormat("dd").format(cal.time)
        } catch (e: ParseException) {
            throw IllegalArgumentException(e)
        }
    }

    fun getNextDueMonthName(uppercase: Boolean): String {
        return try {
            val date = SimpleDateFormat("yyyy-MM-dd").parse(fechaProximaCuota)
            val cal = Calendar.getInstance()
            cal.time = date
            // The flag picks the full name (MMMM) or the abbreviation (MMM). Neither branch
            // changes the letter case.
            if (uppercase) SimpleDateFormat("MMMM").format(cal.time)
            else SimpleDateFormat("MMM").format(cal.time)
        } catch (e: ParseException) {
            throw IllegalArgumentException(e)
        }
    }

    fun getNextDueYear(): String {
        return try {
            val date = SimpleDateFormat("yyyy-MM-dd").parse(fechaProximaCuota)
            val cal = Calendar.getInstance()
            cal.time = date
            SimpleDateFormat("yyyy").format(cal.time)
        } catch (e: ParseException) {
            throw IllegalArgumentException(e)
        }
    }

    fun getInsuranceCount(): Int = insuranceList.size

    /**
     * "15" gives "15%", while zero or a negative value gives an empty string. Text that is not an
     * integer throws NumberFormatException.
     */
    fun getFormattedDiscount(): String = if (porcentajeBonificacion.toInt() > 0) "$porcentajeBonificacion%" else ""

    /**
     * These constants match the literal keys the constructor reads for the ID, due date,
     * insurances and discount. The monthly fee keys have no constant.
     */
    companion object FlatRateKeys {
        const val KEY_ID_SIMULATION = "ID_SIMULACION"
        const val KEY_NEXT_DUE_DATE = "FECHA_PROXIMA_CUOTA"
        const val KEY_INSURANCES = "SEGUROS"
        const val KEY_DISCOUNT_PERCENTAGE = "POCENTAJE_BONIFICACION"
    }
}
