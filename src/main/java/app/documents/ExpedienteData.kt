package app.documents

import java.util.Hashtable
import java.util.Vector

/**
 * A file (expediente) of the mailbox (row type 2), read from one entry of EXPEDIENTES.
 */
class ExpedienteData(table: Hashtable<String, Any>) : MessageItem(2) {
    val nuc: String = table["NUC"] as String? ?: ""
    val tipo: String = table["TIPO"] as String? ?: ""
    val estado: String = table["ESTADO"] as String? ?: ""
    val importe: String = table["IMPORTE"] as String? ?: ""
    val moneda: String = table["MONEDA"] as String? ?: ""
    val literal: String = table["LITERAL"] as String? ?: ""
    val name: String = table["NOMBRE"] as String? ?: tipo
    val description: String = table["DESCRIPCION"] as String? ?: literal
    private val numDocumentos: String = table["NUM_DOCUMENTOS"] as String? ?: ""
    private val documentos = table["DOCUMENTOS"] as Vector<*>?

    init {
        title = name
        subtitle = table["NOTIF_HASH_ID"] as String? ?: ""
    }

    /** True when the file lists documents or counts more than zero of them. */
    fun hasDocuments(): Boolean = (documentos != null && documentos.size > 0) || (numDocumentos.toIntOrNull() ?: 0) > 0
}
