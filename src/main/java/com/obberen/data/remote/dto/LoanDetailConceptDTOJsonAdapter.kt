/*
 * Converts LoanDetailConceptDTO to and from JSON objects with the keys DESCRIPCION, TIPO, TIPO_F
 * and TIPO_FLOAT, using Moshi. fromJson matches each key against options by index and reads its
 * value through a nullable String or Float adapter. It records which keys were present in a bit
 * mask, then builds the object through a reflected constructor that takes that mask. The
 * constructor lookup is cached in constructorRef on the first read and reused by later calls.
 * toJson writes all four keys in the same order, including those whose value is null.
 */
package com.obberen.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

class LoanDetailConceptDTOJsonAdapter(moshi: Moshi) :
    JsonAdapter<LoanDetailConceptDTO>() {

    /**
     * The index order here must match the when branches in fromJson and the bit each branch clears
     * in mask0.
     */
    private val options = JsonReader.Options.of(
        "DESCRIPCION",
        "TIPO",
        "TIPO_F",
        "TIPO_FLOAT"
    )

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "description")
    private val nullableFloatAdapter: JsonAdapter<Float?> =
        moshi.adapter(Float::class.javaObjectType, emptySet(), "typeFloat")

    /**
     * Volatile makes a lookup done on one thread visible to the others; two threads racing at
     * first use just repeat the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<LoanDetailConceptDTO>? = null

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("LoanDetailConceptDTO").append(')')
    }

    override fun fromJson(reader: JsonReader): LoanDetailConceptDTO? {
        var description: String? = null
        var type: String? = null
        var typePalo: String? = null
        var typeFloat: Float? = null
        // Bit i is cleared once field i has been read; set bits make the
        // synthetic constructor fall back to the property's default value.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // An unknown key gives -1 and falls to else, which skips both the name and its value.
            when (reader.selectName(options)) {
                0 -> {
                    description = nullableStringAdapter.fromJson(reader)
                    // Example: if only DESCRIPCION and TIPO are read, mask0 becomes 0xfffffffc, so
                    // typePalo and typeFloat get their declared defaults.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    typePalo = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    typeFloat = nullableFloatAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                else -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        val localConstructor: Constructor<LoanDetailConceptDTO> = this.constructorRef
            ?: LoanDetailConceptDTO::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                Float::class.javaObjectType,
                Int::class.javaPrimitiveType,
                DefaultConstructorMarker::class.java
            ).also { this.constructorRef = it }

        // A key present with a JSON null still clears its bit, so that property gets null rather
        // than its default.
        return localConstructor.newInstance(
            description,
            type,
            typePalo,
            typeFloat,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: LoanDetailConceptDTO?) {
        // A null value throws instead of writing JSON null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("DESCRIPCION")
        nullableStringAdapter.toJson(writer, value.description)
        writer.name("TIPO")
        nullableStringAdapter.toJson(writer, value.type)
        writer.name("TIPO_F")
        nullableStringAdapter.toJson(writer, value.typePalo)
        writer.name("TIPO_FLOAT")
        nullableFloatAdapter.toJson(writer, value.typeFloat)
        writer.endObject()
    }
}
