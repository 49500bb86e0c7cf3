/*
 * Reads the RESULTADO entry of a response table into a private string, empty when the key is
 * absent.
 */
package insurance.vo

import java.util.Hashtable

class ZalbeTecAyudaEliminarSeguroVO(data: Hashtable<String,Any>) {

    private var resultado = ""

    init {
        resultado = data[RESULTADO] as String? ?: ""
    }

    companion object {

        private const val RESULTADO = "RESULTADO"

    }

}
