/*
 * Copies a raw Hashtable of on/off insurance values into mutable properties at construction, using
 * string fields and three amount sub-tables. Date strings stay raw. The two formatting methods
 * parse them with the yyyy-MM-dd'T'HH:mm:ss layout and return an empty string when parsing fails.
 */
package insurance.vo

import com.elroro.CoreFacade
import com.elroro.vo.ImporteVO
import java.io.Serializable
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Hashtable
import java.util.Locale

/**
 * This is a data class whose only constructor parameter is data, so equals, hashCode and copy
 * consider that table alone and ignore the properties below.
 */
data class InsuranceOnOffData(val data: Hashtable<String, Any>?) : Serializable {

    /**
     * A null table or a missing key gives an empty string, and a non-String value throws
     * ClassCastException.
     */
    var estado: String? = data?.get("ESTADO") as String? ?: ""
    var fechaUltimaActivacion: String? = data?.get("FECHA_ULTIMA_ACTIVACION") as String? ?: ""
    var fechaUltimaDesactivacion: String? = data?.get("FECHA_ULTIMA_DESACTIVACION") as String? ?: ""
    var fechaProtegidoHasta: String? = data?.get("FECHA_PROTEGIDO_HASTA") as String? ?: ""
    var diasActivoMesActual: String? = data?.get("DIAS_ACTIVO_MES_ACTUAL") as String? ?: ""
    var diasActivoMesAnterior: String? = data?.get("DIAS_ACTIVO_MES_ANTERIOR") as String? ?: ""
    var diasActivoUltimoAnio: String? = data?.get("DIAS_ACTIVO_ULTIMO_ANIO") as String? ?: ""
    /**
     * These three keys must hold Hashtable values, because the cast is non-null: a null table or a
     * missing key throws before ImporteVO is built.
     */
    var capitalAsegurado: ImporteVO? = ImporteVO(data?.get("CAPITAL_ASEGURADO") as Hashtable<*, *>)
    var costeDiario: ImporteVO? = ImporteVO(data?.get("COSTE_DIARIO") as Hashtable<*, *>)
    var importeUltimoMes: ImporteVO? = ImporteVO(data?.get("IMPORTE_ULTIMO_MES") as Hashtable<*, *>)
    var animacionEjecutada = false

    /**
     * Returns the stored string unchanged, and throws if the property was set to null.
     */
    fun getFechaUltimaActivacionFormateada(): String = fechaUltimaActivacion!!

    fun getFormatFechaUltimaActivacion(formatoSalida: String): String {
        var fechaFormatted: Date
        // The output formatter uses the default locale, while input is parsed with the locale from
        // CoreFacade.
        val formatoSdfFinal = SimpleDateFormat(formatoSalida)
        try {
            fechaFormatted = SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss",
                Locale(CoreFacade.getLocale2())
            ).parse(getFechaUltimaActivacionFormateada())
        } catch (e: ParseException) {
            return ""
        }
        return formatoSdfFinal.format(fechaFormatted)
    }

    // Hora (HH:mm) hasta la que el seguro está protegido
    fun getFormatFechaProtegidoHasta(): String {
        var fechaFormatted: Date
        val formatoSdfFinal = SimpleDateFormat("HH:mm")
        try {
            // For example, a stored value ending in T14:30:00 is returned as 14:30.
            fechaFormatted = SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss",
                Locale(CoreFacade.getLocale2())
            ).parse(fechaProtegidoHasta)
        } catch (e: ParseException) {
            return ""
        }
        return formatoSdfFinal.format(fechaFormatted)
    }

    companion object {
    }
}
