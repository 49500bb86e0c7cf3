/*
 * Reads and writes AccountDTO as a JSON object with the optional string keys BIC, NUMERO and TIPO.
 * fromJson collects the values and a bit mask, then builds the object through a constructor it
 * looks up by reflection and caches. toJson writes all three keys in a fixed order.
 */
package com.rentazo.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AccountDTOJsonAdapter(moshi: Moshi) : JsonAdapter<AccountDTO>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
            "BIC",
            "NUMERO",
            "TIPO")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "bic")

    /**
     * Volatile, so a constructor cached by one thread is visible to the others. Two threads racing
     * on the first call may each look it up.
     */
    @Volatile
    private var constructorRef: Constructor<AccountDTO>? = null

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("AccountDTO").append(')')
    }

    override fun fromJson(reader: JsonReader): AccountDTO {
        var bic: String? = null
        var numero: String? = null
        var tipo: String? = null
        // Starts with every bit set. Each key found clears its bit: bit 0 for BIC, bit 1 for
        // NUMERO, bit 2 for TIPO. For input containing only NUMERO the mask ends as 0xfffffffd, so
        // bic and tipo keep set bits. A key present with a JSON null still clears its bit.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    bic = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    numero = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    tipo = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val localConstructor: Constructor<AccountDTO> = this.constructorRef ?:
        AccountDTO::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Kotlin's default-argument constructor takes the values, then the mask, then a marker.
        // Parameters whose bit is still set get their declared defaults instead of the passed
        // null.
        return localConstructor.newInstance(bic, numero, tipo, mask, null)
    }

    override fun toJson(writer: JsonWriter, value: AccountDTO?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("BIC")
        nullableStringAdapter.toJson(writer, value.bic)
        writer.name("NUMERO")
        nullableStringAdapter.toJson(writer, value.numero)
        writer.name("TIPO")
        nullableStringAdapter.toJson(writer, value.tipo)
        writer.endObject()
    }
}
