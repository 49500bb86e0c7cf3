/*
 * Builds a product message item from a Hashtable of string fields. Every field except
 * NOTIF_HASH_ID falls back to the empty string when its key is missing. The hash id becomes the
 * inherited subtitle, and the other fields are exposed through read-only getters.
 */
package app.documents

import java.util.Hashtable

class ProductVO(table: Hashtable<*, *>) : MessageItem(2) {
    private val keyImporte = "IMPORTE"
    private val keyCtipoExp = "CTIPO_EXP"
    private val keyTipoExp = "TIPO_EXP"
    private val keyCestadoExp = "CESTADO_EXP"
    private val keyEstadoExp = "ESTADO_EXP"
    private val keyLiteralExp = "LITERAL_EXP"
    private val keyNucExp = "NUC_EXP"
    private val keyMoneda = "MONEDA"
    private val keyDocsExp = "DOCS_EXP"
    private val keyNotifHashId = "NOTIF_HASH_ID"

    private var importe: String
    private var ctipo: String
    private var tipo: String
    private var estado: String
    private var cestado: String
    private var literal: String
    private var nuc: String
    private var moneda: String
    private var docs: String

    init {
        // A value that is present but is not a String throws ClassCastException, which aborts
        // construction.
        importe = table[keyImporte] as String? ?: ""
        ctipo = table[keyCtipoExp] as String? ?: ""
        tipo = table[keyTipoExp] as String? ?: ""
        estado = table[keyEstadoExp] as String? ?: ""
        cestado = table[keyCestadoExp] as String? ?: ""
        literal = table[keyLiteralExp] as String? ?: ""
        nuc = table[keyNucExp] as String? ?: ""
        moneda = table[keyMoneda] as String? ?: ""
        docs = table[keyDocsExp] as String? ?: ""
        // This cast has no fallback, so a table without NOTIF_HASH_ID makes the constructor throw
        // instead of producing an item.
        subtitle = table[keyNotifHashId] as String
    }

    fun getImporte(): String = importe
    fun getTipo(): String = tipo
    fun getEstado(): String = estado
    fun getLiteral(): String = literal
    fun getNuc(): String = nuc
    fun getMoneda(): String = moneda
    /**
     * Only "S" in either case returns true, so a missing DOCS_EXP, which becomes the empty string,
     * returns false.
     */
    fun isRequestDocs(): Boolean = docs.equals("S", true)
}
