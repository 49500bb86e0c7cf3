/*
 * Converts ReinforcementSelectionResponseDTO to and from a JSON object whose single key
 * "RESULTADO" holds the string stored in the Kotlin property result. Reading matches keys through
 * the options table, passes the value to a String adapter and rejects a null or absent value.
 * Writing emits the same single key.
 */
package com.alnezo.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ReinforcementSelectionResponseDTOJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ReinforcementSelectionResponseDTO>() {
    /**
     * In selectName, index 0 means the key "RESULTADO" and -1 means any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("RESULTADO")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "result",
        )

    override fun toString(): String {
        return buildString(55) {
            append("GeneratedJsonAdapter(")
            append("ReinforcementSelectionResponseDTO")
            append(')')
        }
    }

    override fun fromJson(reader: JsonReader): ReinforcementSelectionResponseDTO {
        reader.beginObject()
        var resultValue: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If "RESULTADO" appears twice, the later value overwrites the earlier one. A JSON
                // null throws here instead of being kept.
                0 -> resultValue = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("result", "RESULTADO", reader)
                // Unknown name: skip it together with its value
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For {"OTHER":1} the unknown key is skipped and resultValue stays null, so
        // missingProperty is thrown after the object has been closed.
        return ReinforcementSelectionResponseDTO(result = resultValue ?: throw Util.missingProperty("result", "RESULTADO", reader))
    }

    override fun toJson(writer: JsonWriter, value: ReinforcementSelectionResponseDTO?) {
        if (value == null) throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("RESULTADO")
        stringAdapter.toJson(writer, value.result)
        writer.endObject()
    }
}
