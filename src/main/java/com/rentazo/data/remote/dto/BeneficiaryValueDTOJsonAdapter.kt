/*
 * Converts between BeneficiaryValueDTO and a JSON object with the keys API_ID, CUENTA and
 * DESCRIPCION. CUENTA holds a nested object decoded by Moshi's adapter for AccountDTO, and the
 * other two keys are strings. fromJson tracks the keys it finds in a bit mask and builds the DTO
 * through a cached constructor that applies defaults for absent ones. toJson writes all three keys
 * in a fixed order.
 */
package com.rentazo.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("UNCHECKED_CAST")
public class BeneficiaryValueDTOJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<BeneficiaryValueDTO>() {
  private val options: JsonReader.Options = JsonReader.Options.of("API_ID", "CUENTA", "DESCRIPCION")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "apiId")

  /**
   * Used for CUENTA in both directions, so the nested object's format is whatever the AccountDTO
   * adapter from this Moshi instance reads and writes.
   */
  private val nullableAccountDTOAdapter: JsonAdapter<AccountDTO?> = moshi.adapter(AccountDTO::class.java,
      emptySet(), "account")

  @Volatile
  private var constructorRef: Constructor<BeneficiaryValueDTO>? = null

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("BeneficiaryValueDTO").append(')')
  }

  override fun fromJson(reader: JsonReader): BeneficiaryValueDTO {
    var apiId: String? = null
    var account: AccountDTO? = null
    var description: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          apiId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          account = nullableAccountDTOAdapter.fromJson(reader)
          // Bit 1 belongs to account. Example: with API_ID and DESCRIPCION present but CUENTA
          // absent, mask0 ends as 0xfffffffa. Bit 1 is then the only one of the three property
          // bits still set, so account takes its default.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          description = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val localConstructor: Constructor<BeneficiaryValueDTO> = this.constructorRef ?:
        BeneficiaryValueDTO::class.java.getDeclaredConstructor(String::class.java, AccountDTO::class.java,
        String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
        }
    return localConstructor.newInstance(
      apiId,
      account,
      description,
      mask0,
      null
    )
  }

  /**
   * Throws for a null value instead of writing JSON null, so callers that need nullable output
   * must wrap this adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value: BeneficiaryValueDTO?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("API_ID")
    nullableStringAdapter.toJson(writer, value.apiId)
    writer.name("CUENTA")
    nullableAccountDTOAdapter.toJson(writer, value.account)
    writer.name("DESCRIPCION")
    nullableStringAdapter.toJson(writer, value.description)
    writer.endObject()
  }
}
