/*
 * Converts between BeneficiaryListDTO and a JSON object whose single key "BENEFICIARIOS" holds an
 * array, handing each array element to Moshi's adapter for BeneficiaryValueDTO. fromJson reads the
 * object key by key and records in a bit mask which properties appeared. It then builds the DTO
 * through a cached reflective constructor that takes that mask. toJson writes the same key back.
 */
package com.rentazo.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("UNCHECKED_CAST")
public class BeneficiaryListDTOJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<BeneficiaryListDTO>() {
  private val options: JsonReader.Options = JsonReader.Options.of("BENEFICIARIOS")

  /**
   * Built once per adapter from the given Moshi instance; the last argument is the property name
   * Moshi reports in error messages.
   */
  private val listOfBeneficiaryValueDTOAdapter: JsonAdapter<List<BeneficiaryValueDTO>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, BeneficiaryValueDTO::class.java),
      emptySet(), "beneficiariesList")

  @Volatile
  private var constructorRef: Constructor<BeneficiaryListDTO>? = null

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("BeneficiaryListDTO").append(')')
  }

  override fun fromJson(reader: JsonReader): BeneficiaryListDTO {
    var beneficiariesList: List<BeneficiaryValueDTO>? = null
    // Bit 0 stays set only if BENEFICIARIOS never appears, and the constructor then uses the
    // property's default. A key that is present with a JSON null throws instead of clearing the
    // bit.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // `beneficiariesList` (JSON name: `BENEFICIARIOS`) cannot be null
          beneficiariesList = listOfBeneficiaryValueDTOAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("beneficiariesList", "BENEFICIARIOS", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The reflective lookup runs only while nothing is cached, and later calls reuse the stored
    // Constructor. Its trailing Int and marker parameters follow Kotlin's default-argument
    // constructor signature.
    val localConstructor: Constructor<BeneficiaryListDTO> = this.constructorRef ?:
        BeneficiaryListDTO::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(
      beneficiariesList,
      mask0,
      null
    )
  }

  override fun toJson(writer: JsonWriter, value: BeneficiaryListDTO?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("BENEFICIARIOS")
    listOfBeneficiaryValueDTOAdapter.toJson(writer, value.beneficiariesList)
    writer.endObject()
  }
}
