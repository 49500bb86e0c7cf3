/*
 * Converts MelsaLinValueDTO to and from a JSON object with the keys API_ID, CUENTA and IMPORTE,
 * handing each value to an adapter taken from the given Moshi instance. Reading tracks which keys
 * appeared in a bit mask. It then builds the object through a constructor that takes the three
 * values, the mask and a marker, so any key that was absent falls back to the class's own default.
 * That constructor is looked up by reflection on first use and cached. Writing emits all three
 * keys every time.
 */
package com.garlavo.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MelsaLinValueDTOJsonAdapter(moshi: Moshi) : JsonAdapter<MelsaLinValueDTO>() {
    
    /**
     * The positions here are the indexes selectName returns in fromJson, so reordering these names
     * means reordering the when branches too.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("API_ID",
        "CUENTA",
        "IMPORTE")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "apiId")

    private val nullableAccountDTOAdapter: JsonAdapter<AccountDTO?> =
        moshi.adapter(AccountDTO::class.java, emptySet(), "account")

    private val nullableAmountDTOAdapter: JsonAdapter<AmountDTO?> =
        moshi.adapter(AmountDTO::class.java, emptySet(), "amount")

    /**
     * Volatile, so a constructor cached by one thread is seen by others; if two threads race, the
     * lookup is just repeated.
     */
    @Volatile
    private var constructorRef: Constructor<MelsaLinValueDTO>? = null

    override fun fromJson(reader: JsonReader): MelsaLinValueDTO {
        var apiId: String? = null
        var account: AccountDTO? = null
        var amount: AmountDTO? = null
        // Each property read clears its bit; bits still set make the constructor use the default value
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    apiId = nullableStringAdapter.fromJson(reader)
                    // Worked example: if only API_ID and IMPORTE are read, the mask goes -1 →
                    // 0xfffffffe → 0xfffffffa, leaving bit 1 set so account takes its default.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    account = nullableAccountDTOAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    amount = nullableAmountDTOAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The parameter list must match that constructor exactly: the three properties, an int
        // mask and the marker type, for which newInstance passes null.
        val localConstructor: Constructor<MelsaLinValueDTO> = this.constructorRef
            ?: MelsaLinValueDTO::class.java.getDeclaredConstructor(String::class.java,
                AccountDTO::class.java, AmountDTO::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        return localConstructor.newInstance(
            apiId,
            account,
            amount,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: MelsaLinValueDTO?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Properties that are null are still written under their key, with the value left to each
        // adapter.
        writer.beginObject()
        writer.name("API_ID")
        nullableStringAdapter.toJson(writer, value.apiId)
        writer.name("CUENTA")
        nullableAccountDTOAdapter.toJson(writer, value.account)
        writer.name("IMPORTE")
        nullableAmountDTOAdapter.toJson(writer, value.amount)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(" + "MelsaLinValueDTO" + ")"
}
