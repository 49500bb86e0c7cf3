/*
 * Converts AmountDTO to and from a JSON object keyed IMPORTE, IMPORTE_CENTIMOS, MONEDA and
 * CODIGO_MONEDA. fromJson collects the known keys into locals and clears one mask bit per key
 * read. It then passes the values and the mask to AmountDTO's defaults constructor, which is
 * looked up on first use and cached. toJson writes all four properties in that same key order.
 */
package com.garlavo.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AmountDTOJsonAdapter(moshi: Moshi) : JsonAdapter<AmountDTO>() {


    /**
     * selectName returns the position in this list, 0 to 3, and each branch of the when below
     * relies on that order; unknown keys give -1.
     */
    private val options = JsonReader.Options.of("IMPORTE", "IMPORTE_CENTIMOS", "MONEDA", "CODIGO_MONEDA")

    /**
     * Shared by importe, moneda and codigoMoneda, so each may be JSON null.
     */
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "importe")

    /**
     * Uses the boxed Long type so that a JSON null gives a null importeCentimos and matches the
     * Long? property.
     */
    private val nullableLongAdapter = moshi.adapter<Long?>(Long::class.javaObjectType, emptySet(), "importe_centimos")

    /**
     * Cached after the first lookup; volatile makes the stored constructor visible across threads,
     * and a racing second lookup finds the same one.
     */
    @Volatile
    private var constructorRef: Constructor<AmountDTO>? = null

    override fun fromJson(reader: JsonReader): AmountDTO {
        var importe: String? = null
        var importeCentimos: Long? = null
        var moneda: String? = null
        var codigoMoneda: String? = null
        // Bit cleared for every field read, so the constructor only defaults the missing ones
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys are skipped name and value, and a repeated known key overwrites the
            // earlier value.
            when (reader.selectName(options)) {
                0 -> {
                    importe = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                1 -> {
                    importeCentimos = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                2 -> {
                    moneda = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }

                3 -> {
                    codigoMoneda = nullableStringAdapter.fromJson(reader)
                    // Example: a payload with IMPORTE and MONEDA gives -1 and 0xfffffffe and
                    // 0xfffffffb, which is 0xfffffffa, so bits 1 and 3 stay set and
                    // importeCentimos and codigoMoneda get their defaults.
                    mask0 = mask0 and 0xfffffff7.toInt()
                }

                else -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The parameter types must match AmountDTO's declaration, including the boxed Long, or the
        // lookup fails.
        val localConstructor: Constructor<AmountDTO> = this.constructorRef
                ?: AmountDTO::class.java.getDeclaredConstructor(
                        String::class.java,
                        Long::class.javaObjectType,
                        String::class.java,
                        String::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
        // The arguments follow the lookup order, with the mask before the null marker.
        return localConstructor.newInstance(importe, importeCentimos, moneda, codigoMoneda, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: AmountDTO?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("IMPORTE")
        nullableStringAdapter.toJson(writer, value.importe)
        writer.name("IMPORTE_CENTIMOS")
        nullableLongAdapter.toJson(writer, value.importeCentimos)
        writer.name("MONEDA")
        nullableStringAdapter.toJson(writer, value.moneda)
        writer.name("CODIGO_MONEDA")
        nullableStringAdapter.toJson(writer, value.codigoMoneda)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 31 is the exact length of GeneratedJsonAdapter(AmountDTO).
        return StringBuilder(31).append("GeneratedJsonAdapter(").append("AmountDTO")
                .append(')')
                .toString()
    }
}
