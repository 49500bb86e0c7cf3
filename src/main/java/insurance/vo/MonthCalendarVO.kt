/*
 * Reads one month of a calendar response: its name, an amount, and the day strings listed under
 * DIAS.
 */
package insurance.vo

import com.elroro.vo.ImporteVO
import java.io.Serializable
import java.util.Hashtable
import java.util.Vector

class MonthCalendarVO(data: Hashtable<String, Any>) : YearCalendarVO(""), Serializable{
    companion object {
        const val MES = "MES"
        const val IMPORTE = "IMPORTE"
        const val DIA = "DIA"
        const val DIAS = "DIAS"
    }
    /**
     * Declared before the init block, so it is already created when the loop below fills it.
     */
    val days: ArrayList<String> = arrayListOf()
    val month = data[MES] as String? ?: ""
    val amount = ImporteVO(data[IMPORTE] as Hashtable<String,Any>? ?: Hashtable<String, Any>())

    init {
        val daysVO = data[DIAS] as Vector<Any>? ?: Vector()
        for(day in daysVO) {
            val dayTable = (day as Hashtable<String, Any>)
            // Only DIA entries are kept; for example DIAS [{DIA:"3"},{DIA:"17"}] gives days
            // ["3","17"].
            for (entry in dayTable) {
                if (entry.key == DIA) days.add(entry.value as String)
            }
        }
    }

    /**
     * True only when the amount converts to exactly 0.0.
     */
    fun isAmountZero() =  amount.getImporteInDouble() == 0.0
}
