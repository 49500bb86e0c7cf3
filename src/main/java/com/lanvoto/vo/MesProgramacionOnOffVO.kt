package com.lanvoto.vo

import insurance.vo.DayScheduleVO
import java.io.Serializable
import java.util.Hashtable
import java.util.Vector

/** A month of the on/off programme by dates: its number (1 to 12, MES) and the days (DIAS). */
class MesProgramacionOnOffVO(var mes: Int?, var dias: ArrayList<DayScheduleVO>) : Serializable {

    constructor(data: Hashtable<String, Any>) : this(
        (data["MES"] as String?)?.toInt(),
        (data["DIAS"] as Vector<*>? ?: Vector<Any>()).mapTo(ArrayList()) { DayScheduleVO(it as Hashtable<String, Any>) })
}
