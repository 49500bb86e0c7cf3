/*
 * Fills per-key lists of MonthCalendarVO, a list of beneficiary strings and a beneficiary type
 * from a raw Hashtable, all once in the constructor.
 */
package insurance.vo

import java.io.Serializable
import java.util.Hashtable
import java.util.Vector
import om.CollectionUtils

class InsuranceOnOffDetail(data: Hashtable<String, Any>?) : Serializable {

    var calendarios: Hashtable<String, ArrayList<MonthCalendarVO>>? = Hashtable()
    var beneficiarios = arrayListOf<String>()

    var tipoBeneficiarios: String? = data?.get("TIPO_BENEFICIARIOS") as String? ?: ""

    init {
        // A null table or a missing key leaves calendarios empty.
        val calendariosHT =
            data?.get("CALENDARIOS") as Hashtable<String, Any>? ?: Hashtable<String, Any>()

        for (calendar in calendariosHT.keys) {
            val meses = arrayListOf<MonthCalendarVO>()

            // Each calendar value must be a Vector of Hashtables, and any other type throws
            // ClassCastException.
            for (mes in calendariosHT[calendar] as Vector<Hashtable<String, *>>) {
                val month = MonthCalendarVO(mes as Hashtable<String, Any>)
                meses.add(month)
            }

            calendarios?.put(calendar, meses)
        }

        // Recorremos el array de beneficiarios
        val beneficiariosData = data?.get("BENEFICIARIOS") as Vector<String>?

        beneficiariosData?.forEach {
            beneficiarios.add(it)
        }

        // Each month list is passed to CollectionUtils.sort only after every list has been built.
        calendarios!!.forEach {
            CollectionUtils.sort(it.value)
        }
    }

    companion object {
    }
}
