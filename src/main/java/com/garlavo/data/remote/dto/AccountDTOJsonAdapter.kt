/*
 * Converts AccountDTO to and from a JSON object keyed BIC, NUMERO and TIPO. fromJson reads each
 * known key into a local, records which keys appeared in a bitmask, and builds the object through
 * AccountDTO's defaults constructor, which is looked up once and cached. toJson writes the three
 * properties back under the same keys.
 */
package com.garlavo.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AccountDTOJsonAdapter(moshi: Moshi) : JsonAdapter<AccountDTO>() {

    /**
     * Order matters: selectName returns 0, 1 or 2 for these keys and the when below maps each
     * index to its field, while unknown keys give -1.
     */
    private val options = JsonReader.Options.of("BIC", "NUMERO", "TIPO")

    /**
     * One adapter serves all three string fields, so each accepts a JSON null.
     */
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "bic")

    /**
     * Filled on the first parse. Racing threads may each look it up and get the same constructor,
     * and volatile makes the stored reference visible to later callers.
     */
    @Volatile
    private var constructorRef: Constructor<AccountDTO>? = null

    override fun fromJson(reader: JsonReader): AccountDTO {
        var bic: String? = null
        var numero: String? = null
        var tipo: String? = null
        // Bit cleared for every field read, so the constructor only defaults the missing ones
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key is read again, and its last value wins.
            when (reader.selectName(options)) {
                0 -> {
                    bic = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    numero = nullableStringAdapter.fromJson(reader)
                    // Example: a payload with only NUMERO leaves mask0 at -1 and 0xfffffffd, with
                    // bits 0 and 2 still set, so bic and tipo take their declared defaults.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    tipo = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                else -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val localConstructor: Constructor<AccountDTO> = this.constructorRef
                ?: AccountDTO::class.java.getDeclaredConstructor(
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
        // The trailing null fills the marker parameter, and the mask tells the constructor which
        // arguments to replace with defaults.
        return localConstructor.newInstance(bic, numero, tipo, mask0, null)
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

    override fun toString(): String {
        // Capacity 32 is the exact length of GeneratedJsonAdapter(AccountDTO).
        return StringBuilder(32)
                .append("GeneratedJsonAdapter(").append("AccountDTO")
                .append(')')
                .toString()
    }
}
