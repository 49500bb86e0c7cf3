/*
 * Wraps a signature request from a Hashtable, passing 4 to the MessageItem base and copying string
 * fields by fixed keys. During construction each element of the INTERVINIENTES vector becomes a
 * FirmaInterviniente, which reads its own fields from that nested table. The notification hash id
 * goes to the base's setSubtitle.
 */
package app.documents

import java.util.ArrayList
import java.util.Hashtable
import java.util.Vector

class SolicitudFirmas(table: Hashtable<*, *>) : MessageItem(4) {

    private val apiIdKey = "API_ID"
    private val fechaInicioKey = "FECHA_INICIO"
    private val fechaFinKey = "FECHA_FIN"
    private val tipoKey = "TIPO"
    private val estadoKey = "ESTADO"
    private val intervinientesKey = "INTERVINIENTES"
    private val notifHashIdKey = "NOTIF_HASH_ID"
    private val descripcionKey = "DESCRIPCION"

    var apiId: String = table[apiIdKey] as String? ?: ""
        private set
    private var fechaInicio: String = table[fechaInicioKey] as String? ?: ""
    var fechaFin: String = table[fechaFinKey] as String? ?: ""
        private set
    private var tipo: String = table[tipoKey] as String? ?: ""
    private var estado: String = table[estadoKey] as String? ?: ""
    /**
     * Starts empty and is assigned in the init block, after setSubtitle has run.
     */
    var descripcion: String = ""
        private set
    /**
     * Has no fallback. If the entry is absent, the cast of null fails and construction throws,
     * while an empty Vector simply yields no signers.
     */
    private var intervinientes: Vector<*> = table[intervinientesKey] as Vector<*>
    private var listaIntervinientes: ArrayList<FirmaInterviniente> = ArrayList()

    init {
        setSubtitle(table[notifHashIdKey] as String? ?: "")
        descripcion = table[descripcionKey] as String? ?: ""
        // Each element must be a Hashtable. A null or differently typed element makes the cast
        // throw, so one bad signer aborts the whole request.
        for (interviniente in intervinientes) {
            listaIntervinientes.add(FirmaInterviniente(interviniente as Hashtable<*, *>))
        }
    }

}
