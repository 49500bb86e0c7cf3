/*
 * Reads and writes a MelsaLinDTO as a JSON object with one required key, "OPERACION", whose value
 * is handled by the MelsaLinValueDTO adapter taken from the Moshi instance. fromJson scans the
 * object's keys and skips unknown ones. It fails if the key is missing or holds null. toJson
 * always writes that single key.
 */
package com.garlavo.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MelsaLinDTOJsonAdapter(moshi: Moshi) : JsonAdapter<MelsaLinDTO>() {

    /**
     * 0. Frequent operation
     * */
    private val options: JsonReader.Options = JsonReader.Options.of("OPERACION")

    /**
     * Looked up once, when the adapter is built, and reused for every call; the trailing name only
     * labels this property in Moshi's diagnostics.
     */
    private val melsaLinValueDTOAdapter: JsonAdapter<MelsaLinValueDTO> =
        moshi.adapter(MelsaLinValueDTO::class.java, emptySet(), "melsaLin")

    override fun toString(): String = StringBuilder(42)
        .append("GeneratedJsonAdapter(").append("MelsaLinDTO").append(')')
        .toString()

    override fun fromJson(reader: JsonReader): MelsaLinDTO {
        var melsaLin: MelsaLinValueDTO? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives 0 for "OPERACION" and -1 for any other key, so a repeated
            // "OPERACION" simply overwrites the earlier value.
            when (reader.selectName(options)) {
                // An explicit JSON null is rejected here, which is a different error from an
                // absent key.
                0 -> melsaLin = melsaLinValueDTOAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("melsaLin", "OPERACION", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Reaching here with melsaLin still null means the key never appeared, so missingProperty
        // is thrown instead of building a partial object.
        return MelsaLinDTO(
            melsaLin ?: throw Util.missingProperty(
                "melsaLin",
                "OPERACION",
                reader
            )
        )
    }

    override fun toJson(writer: JsonWriter, value: MelsaLinDTO?): Unit {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("OPERACION")
        melsaLinValueDTOAdapter.toJson(writer, value.melsaLin)
        writer.endObject()
    }
}
