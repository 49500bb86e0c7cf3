/*
 * Builds a serializable coverage record from a Hashtable keyed by Spanish field names, then turns
 * it into the view model for the configurator widget.
 */
package insurance.vo

import com.elroro.vo.ImporteVO
import com.lanvoto.widgets.coberturasonoff.CoverageOnOffConfiguratorView
import java.io.Serializable
import java.util.Hashtable

class CoverageOnOff (data: Hashtable<String, Any>): Serializable {
    companion object Keys{

    }

    var code = ""
    var title = ""
    var subtitle = ""
    var state: CoverageStatus = CoverageStatus.APAGADO
    var protectedUntil: String? = null
    var lastActivationDate: String? = null
    var lastDeactivationDate: String? = null
    var monthlyCost: ImporteVO?

    init {
        // These keys are required: a missing or non-String value makes the cast throw, so the
        // object is never built.
        code = data["CODIGO_COBERTURA"] as String
        title = data["TITULO"] as String
        subtitle = data["SUBTITULO"] as String
        protectedUntil = data["FECHA_PROTEGIDO_HASTA"] as String?
        state = CoverageStatus.valueOf(data["ESTADO"] as String)
        lastActivationDate = data["FECHA_ULTIMA_ACTIVACION"] as String?
        lastDeactivationDate = data["FECHA_ULTIMA_DESACTIVACION"] as String?
        monthlyCost = ImporteVO(data["COSTE_MENSUAL"] as Hashtable<Any, Any>?)
    }

    fun toCoverageOnOffView(): CoverageOnOffConfiguratorView.CoverageOnOffView
    {

        val format = monthlyCost?.formatImporte ?: ""
        // The view gets the state as its enum name, for example APAGADO, and the cost as formatted
        // text.
        return CoverageOnOffConfiguratorView.CoverageOnOffView(code,title,subtitle,state.name,format)
    }
}
