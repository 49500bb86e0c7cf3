package com.lanvoto.vo

import java.io.Serializable
import java.util.Hashtable

/** The weekly on/off programme: for each day of the week, "S" when the insurance is on. */
class ProgramacionSemanalSeguroOnOffVO(data: Hashtable<String, Any>?) : Serializable {
    var lunes = data?.get("LUNES") == "S"
    var martes = data?.get("MARTES") == "S"
    var miercoles = data?.get("MIERCOLES") == "S"
    var jueves = data?.get("JUEVES") == "S"
    var viernes = data?.get("VIERNES") == "S"
    var sabado = data?.get("SABADO") == "S"
    var domingo = data?.get("DOMINGO") == "S"

    fun isMonday() = lunes
    fun isTuesday() = martes
    fun isWednesday() = miercoles
    fun isThursday() = jueves
    fun isFriday() = viernes
    fun isSaturday() = sabado
    fun isSunday() = domingo

    /** A separate snapshot of the seven days (ProgramacionOnOffActivity restores a day from it). */
    fun copy() = ProgramacionSemanalSeguroOnOffVO(null).also {
        it.lunes = lunes; it.martes = martes; it.miercoles = miercoles; it.jueves = jueves
        it.viernes = viernes; it.sabado = sabado; it.domingo = domingo
    }
}
