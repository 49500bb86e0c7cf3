/*
 * Converts between BeneficiaryRequestValueDTO and a flat JSON object with five string keys, all
 * read and written through one nullable String adapter. fromJson collects whichever keys appear
 * and clears one bit of mask0 for each property it reads. It then passes the values and the mask
 * to a lazily cached constructor, which fills the untouched properties with their defaults. toJson
 * always emits all five keys in the same fixed order and passes null properties to the string
 * adapter.
 */
package com.rentazo.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("UNCHECKED_CAST")
public class BeneficiaryRequestValueDTOJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<BeneficiaryRequestValueDTO>() {
  /**
   * The order of these names fixes the index that selectName returns. That index must match the
   * when branches and the bit each branch clears.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("API_ID", "CUENTA", "DESCRIPCION", "TALRATIA_PINPOINT_EVENT_SEND",
      "TALRATIA_PINPOINT_EVENT_ID")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "apiId")

  @Volatile
  private var constructorRef: Constructor<BeneficiaryRequestValueDTO>? = null

  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("BeneficiaryRequestValueDTO").append(')')
  }

  override fun fromJson(reader: JsonReader): BeneficiaryRequestValueDTO {
    var apiId: String? = null
    var account: String? = null
    var description: String? = null
    var talratiaPinpointEventSend: String? = null
    var talratiaPinpointEventId: String? = null
    // Starts with every bit set, and each branch clears bit i for option i. Example: if only
    // CUENTA and DESCRIPCION arrive, mask0 ends as 0xfffffff9. Bits 0, 3 and 4 are still set, so
    // apiId, talratiaPinpointEventSend and talratiaPinpointEventId take their defaults.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null is accepted here and still clears the bit, so the property
          // becomes null rather than its default. A repeated key simply overwrites the earlier
          // value.
          apiId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          account = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          description = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          talratiaPinpointEventSend = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          talratiaPinpointEventId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val localConstructor: Constructor<BeneficiaryRequestValueDTO> = this.constructorRef ?:
        BeneficiaryRequestValueDTO::class.java.getDeclaredConstructor(String::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
        }
    return localConstructor.newInstance(
      apiId,
      account,
      description,
      talratiaPinpointEventSend,
      talratiaPinpointEventId,
      mask0,
      null
    )
  }

  override fun toJson(writer: JsonWriter, value: BeneficiaryRequestValueDTO?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("API_ID")
    nullableStringAdapter.toJson(writer, value.apiId)
    writer.name("CUENTA")
    nullableStringAdapter.toJson(writer, value.account)
    writer.name("DESCRIPCION")
    nullableStringAdapter.toJson(writer, value.description)
    writer.name("TALRATIA_PINPOINT_EVENT_SEND")
    nullableStringAdapter.toJson(writer, value.talratiaPinpointEventSend)
    writer.name("TALRATIA_PINPOINT_EVENT_ID")
    nullableStringAdapter.toJson(writer, value.talratiaPinpointEventId)
    writer.endObject()
  }
}
