/*
 * Reads and writes a MelsaLinRequestValueDTO as a JSON object with five optional, nullable string
 * properties. All five share one nullable String adapter. In fromJson, each key that is present
 * clears its own bit in mask0. The reflective default-argument constructor then uses class
 * defaults only for keys that were absent, and keeps the parsed values, nulls included, for keys
 * that were present. toJson writes all five names in a fixed order and passes each value, null or
 * not, to the writer.
 */
package com.garlavo.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MelsaLinRequestValueDTOJsonAdapter(moshi: Moshi) :
    JsonAdapter<MelsaLinRequestValueDTO>() {

    @Volatile
    private var constructorRef: Constructor<MelsaLinRequestValueDTO>? = null

    /**
     * 0. ApiId
     * 1. Account
     * 2. AmountCents
     * 3. TalratiaPinpointEventSend
     * 4. TalratiaPinpointEventId
     * */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "API_ID",
        "CUENTA",
        "IMPORTE_CENTIMOS",
        "TALRATIA_PINPOINT_EVENT_SEND",
        "TALRATIA_PINPOINT_EVENT_ID"
    )

    /**
     * Nullable, so a JSON null yields null rather than an error; the same instance serves all five
     * properties.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "apiId")

    override fun toString(): String = StringBuilder(54)
        .append("GeneratedJsonAdapter(")
        .append("MelsaLinRequestValueDTO")
        .append(')')
        .toString()

    override fun fromJson(reader: JsonReader): MelsaLinRequestValueDTO {
        var apiId: String? = null
        reader.beginObject()
        var account: String? = null
        var amountCents: String? = null
        var talratiaPinpointEventSend: String? = null
        var talratiaPinpointEventId: String? = null
        // A set bit tells the default-argument constructor to use the parameter's default value
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null still clears the bit, so the property becomes null instead
                    // of its default.
                    apiId = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    account = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    amountCents = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    talratiaPinpointEventSend = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    talratiaPinpointEventId = this.nullableStringAdapter.fromJson(reader)
                    // Bit 4 is the last bit used; the higher bits stay set but correspond to no
                    // parameter.
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                -1 -> {
                    // Unknown keys are skipped whole, so extra server fields do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Cached after the first lookup: five String parameters in declaration order, then the
        // mask and the marker type.
        val localConstructor: Constructor<MelsaLinRequestValueDTO> = this.constructorRef
            ?: MelsaLinRequestValueDTO::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Arguments must follow the constructor's parameter order; the trailing null fills the
        // marker slot.
        return localConstructor.newInstance(
            apiId,
            account,
            amountCents,
            talratiaPinpointEventSend,
            talratiaPinpointEventId,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: MelsaLinRequestValueDTO?): Unit {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Keys are written in the same order as the options list, independent of the order in
        // which they were read.
        writer.name("API_ID")
        this.nullableStringAdapter.toJson(writer, value.apiId)
        writer.name("CUENTA")
        this.nullableStringAdapter.toJson(writer, value.account)
        writer.name("IMPORTE_CENTIMOS")
        this.nullableStringAdapter.toJson(writer, value.amountCents)
        writer.name("TALRATIA_PINPOINT_EVENT_SEND")
        this.nullableStringAdapter.toJson(writer, value.talratiaPinpointEventSend)
        writer.name("TALRATIA_PINPOINT_EVENT_ID")
        this.nullableStringAdapter.toJson(writer, value.talratiaPinpointEventId)
        writer.endObject()
    }
}
