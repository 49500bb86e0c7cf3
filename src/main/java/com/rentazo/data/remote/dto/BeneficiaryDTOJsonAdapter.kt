/*
 * Converts BeneficiaryDTO to and from a JSON object holding one required BENEFICIARIO entry.
 * Reading and writing that entry are handed to the BeneficiaryValueDTO adapter obtained from
 * Moshi.
 */
package com.rentazo.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BeneficiaryDTOJsonAdapter(moshi: Moshi) : JsonAdapter<BeneficiaryDTO>() {
    private val options: JsonReader.Options = JsonReader.Options.of("BENEFICIARIO")

    private val beneficiaryValueDTOAdapter: JsonAdapter<BeneficiaryValueDTO> =
            moshi.adapter(BeneficiaryValueDTO::class.java, emptySet(), "beneficiario")

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("BeneficiaryDTO").append(')')
    }

    override fun fromJson(reader: JsonReader): BeneficiaryDTO {
        var beneficiario: BeneficiaryValueDTO? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null fails at once. Any other key is skipped. If the key
                    // appears more than once, the last value wins.
                    beneficiario = beneficiaryValueDTOAdapter.fromJson(reader)
                    if (beneficiario == null) {
                        throw Util.unexpectedNull("beneficiario", "BENEFICIARIO", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Fails when BENEFICIARIO never appeared, so the constructor only ever receives a non-null
        // value.
        return BeneficiaryDTO(
                beneficiario = beneficiario ?: throw Util.missingProperty("beneficiario",
                "BENEFICIARIO", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: BeneficiaryDTO?) {
        // Null is rejected here; callers that need nulls must wrap this adapter with nullSafe.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("BENEFICIARIO")
        beneficiaryValueDTOAdapter.toJson(writer, value.beneficiario)
        writer.endObject()
    }
}
