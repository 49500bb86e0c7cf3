/*
 * Serializable movement record whose four lateinit fields throw if read before they are assigned.
 */
package es.allatro.bancamovil.vo

import com.elroro.vo.ImporteVO

import java.io.Serializable

class ApplazameEnCuentaMovimientoVO : Serializable {

    lateinit var concepto: String
    lateinit var categoria: String
    lateinit var importe: ImporteVO
    lateinit var moneda: String
}
