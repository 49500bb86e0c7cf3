/*
 * Splits a response table into two text groups, passing the nested tables under SEGUROS and
 * TARIFA_PLANA to their own value objects.
 */
package insurance.vo

import com.lanvoto.vo.InicioContratacionSeguroOnOffTextosSeguroVO
import java.io.Serializable
import java.util.Hashtable

class ContractingStartVO(data: Hashtable<String, Any>) : Serializable {
    companion object {
        const val SEGUROS = "SEGUROS"
        const val TARIFA_PLANA = "TARIFA_PLANA"
    }
    /**
     * A missing key falls back to an empty table, so neither constructor receives null.
     */
    val seguroTexts: InicioContratacionSeguroOnOffTextosSeguroVO = InicioContratacionSeguroOnOffTextosSeguroVO(data[SEGUROS] as Hashtable<String,Any>? ?: Hashtable())
    val flatRateTexts: FlatRateTextsVO = FlatRateTextsVO(data[TARIFA_PLANA] as Hashtable<String,Any>? ?: Hashtable())
}
