/*
 * Turns the CALENDARIO table of a response into named lists of MesProgramacionOnOffVO, one list
 * per calendar key, keeping each vector's month order.
 */
package insurance.vo

import com.lanvoto.vo.MesProgramacionOnOffVO
import java.io.Serializable
import java.util.Hashtable
import java.util.Vector

class ScheduleCalendarsVO(data: Hashtable<String, Any>?): Serializable {
    companion object {
        const val CALENDARIO = "CALENDARIO"
    }

    var calendars: Hashtable<String, ArrayList<MesProgramacionOnOffVO>>

    init {
        calendars = Hashtable()
        // A null data table or a missing CALENDARIO entry leaves calendars empty.
        val calendarsTable = data?.get(CALENDARIO) as Hashtable<String, Any>? ?: Hashtable()
        for (calendar in calendarsTable.keys) {
            val calendarVoList = arrayListOf<MesProgramacionOnOffVO>()
            // Each value must be a Vector of tables; for example key "A" with [m1, m2] yields
            // calendars["A"] = [vo(m1), vo(m2)].
            val calendarMonths = calendarsTable[calendar] as Vector<Hashtable<String, Any>>
            for (calendarVO in calendarMonths) {
                val mesProgramacionOnOffVO = MesProgramacionOnOffVO(calendarVO)
                calendarVoList.add(mesProgramacionOnOffVO)
            }
            calendars[calendar] = calendarVoList
        }
    }
}
