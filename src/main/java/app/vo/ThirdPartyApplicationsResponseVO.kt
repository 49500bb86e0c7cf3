/*
 * Reads a response table, keeping its result string and wrapping each element of the applications
 * Vector in an ApplicationVO, in order.
 */
package app.vo

import java.io.Serializable
import java.util.Hashtable
import java.util.Vector

class ThirdPartyApplicationsResponseVO(data: Hashtable<String, Any>) : Serializable{

    private val resultadoKey = "RESULTADO"
    private val aplicacionesKey = "APLICACIONES"

    private var resultado: String = ""
    var aplicaciones: ArrayList<ApplicationVO> = ArrayList()

    init {
        this.resultado = data[resultadoKey] as String

        // This cast throws if the entry is missing or is not a Vector, and each element must be a
        // Hashtable.
        val apps: Vector<*> = data[aplicacionesKey] as Vector<*>

        for (app in apps){
            aplicaciones.add(ApplicationVO(app as Hashtable<*, *>))
        }
    }
}
