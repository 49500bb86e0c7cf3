/*
 * Builds a signer record from a Hashtable of fields keyed by fixed strings. Each value is read
 * once at construction and exposed read-only, and missing or null text fields become empty
 * strings. The relation comes from the nested relations list.
 */
package app.documents

import java.io.Serializable
import java.util.Hashtable
import java.util.Vector

class FirmaInterviniente(table: Hashtable<*, *>) : Serializable {

    private val numeroClienteKey = "NUMERO_CLIENTE"
    private val nombreKey = "NOMBRE"
    private val primerApellidoKey = "PRIMER_APELLIDO"
    private val segundoApellidoKey = "SEGUNDO_APELLIDO"
    private val estadoKey = "ESTADO"
    private val relacionKey = "RELACION"
    private val relacionesKey = "RELACIONES"

    /**
     * Only an absent or null entry falls back to the empty string. A value present with a type
     * other than String makes the cast throw.
     */
    var numeroCliente: String = table[numeroClienteKey] as String? ?: ""
        private set
    var nombre: String = table[nombreKey] as String? ?: ""
        private set
    var primerApellido: String = table[primerApellidoKey] as String? ?: ""
        private set
    var segundoApellido: String = table[segundoApellidoKey] as String? ?: ""
        private set
    var estado: String = table[estadoKey] as String? ?: ""
        private set
    /**
     * A missing relations entry becomes an empty Vector, so the init block can test its size
     * without a null check.
     */
    private var relaciones: Vector<*> = table[relacionesKey] as Vector<*>? ?: Vector<Any?>()
    /**
     * Stays null when the relations list is empty or absent, and is otherwise never null.
     */
    var relacion: String? = null
        private set

    init {
        // The relation is taken from the first entry of the relations list
        if (relaciones.size > 0) {
            // A null first entry is replaced by an empty table, so the lookup yields null and the
            // relation becomes an empty string.
            relacion = (relaciones[0] as Hashtable<*, *>? ?: Hashtable<Any?, Any?>())[relacionKey] as String? ?: ""
        }
    }

    companion object

}
