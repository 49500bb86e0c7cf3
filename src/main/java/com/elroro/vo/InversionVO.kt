/*
 * Abstract investment product built from a Hashtable. The init block copies SALDO, MONEDA,
 * MONEDA_HOST and SALDO_CENTIMOS (parsed to Long) from the table that is also handed to
 * OperableVO, and particularHashtableData writes these values back. numero is not read from the
 * table, and it drives toString and areSameProduct.
 */
package com.elroro.vo

import java.util.Hashtable

abstract class InversionVO protected constructor(private val tipo: Int, ht: Hashtable<*, *>) :
    OperableVO(ht) {

    private var moneda: String? = null

    var numero: String? = null

    var monedaHost: String? = null

    var saldo: String? = null
        private set

    private var saldoCentimos: Long? = null

    init {
        val map = ht as Map<*, *>
        // A non-String value under any of these keys throws ClassCastException during
        // construction.
        saldo = map["SALDO"] as String?
        moneda = map["MONEDA"] as String?
        monedaHost = map["MONEDA_HOST"] as String?
        val saldoCentimos = map["SALDO_CENTIMOS"] as String?
        this.saldoCentimos = saldoCentimos?.toLongOrNull()
    }

    fun getTipo(): Int {
        return tipo
    }

    fun getMoneda(): String? {
        return moneda
    }

    override fun toString(): String {
        return numero ?: super.toString()
    }

    override fun particularHashtableData(toReturn: Hashtable<String, Any>): Hashtable<String, Any> {
        val map = toReturn as MutableMap<String, Any?>
        saldo?.let { map["SALDO"] = it }
        moneda?.let { map["MONEDA"] = it }
        // This entry is always written: a missing or unparsable SALDO_CENTIMOS, such as "12,5",
        // leaves saldoCentimos null and is stored as the string "null".
        map["SALDO_CENTIMOS"] = saldoCentimos.toString()
        monedaHost?.let { map["MONEDA_HOST"] = it }

        return toReturn
    }

    fun areSameProduct(m: InversionVO?): Boolean {
        // An unset m.numero never matches.
        return (m != null && numero != null && numero!!.equals(m.numero, ignoreCase = true))
    }

    companion object
}
