/*
 * Holds a coverage's on/off state, read from a raw key/value table when constructed, and turns it
 * into the widget's view model.
 */
package insurance.vo

import com.lanvoto.widgets.coberturasonoff.CoverageOnOffConfiguratorView
import java.io.Serializable
import java.util.Hashtable

class CoverageOnOffStateChange(val coverageCode:String, val rawData: Hashtable<String, Any>):Serializable {

    /**
     * RESULTADO, ESTADO and SUBTITULO are required: a missing key or non-String value fails the
     * cast and aborts construction.
     */
    var result: String = rawData.get(RESULTADO) as String
    /**
     * Optional date keys fall back to "", so these fields start non-null even when absent.
     */
    var protectedUntilDate: String? = rawData.get(FECHA_PROTEGIDO_HASTA) as String? ?: ""
    var state: String = rawData.get(ESTADO) as String
    var subtitle: String = rawData.get(SUBTITULO) as String
    var lastActivationDate: String? = rawData.get(FECHA_ULTIMA_ACTIVACION) as String? ?: ""
    var lastDeactivationDate: String? = rawData.get(FECHA_ULTIMA_DESACTIVACION) as String? ?: ""

    /**
     * Only the code, subtitle and state reach the view; the result and dates are left out.
     */
    fun toCoverageOnOffView(): CoverageOnOffConfiguratorView.CoverageOnOffView {
        return CoverageOnOffConfiguratorView
            .CoverageOnOffView(
                coverageCode,
                subtitle,
                state
            )
    }

    companion object {
        const val ESTADO = "ESTADO"
        const val FECHA_PROTEGIDO_HASTA = "FECHA_PROTEGIDO_HASTA"
        const val FECHA_ULTIMA_ACTIVACION = "FECHA_ULTIMA_ACTIVACION"
        const val FECHA_ULTIMA_DESACTIVACION = "FECHA_ULTIMA_DESACTIVACION"
        const val RESULTADO = "RESULTADO"
        const val SUBTITULO = "SUBTITULO"
    }
}
