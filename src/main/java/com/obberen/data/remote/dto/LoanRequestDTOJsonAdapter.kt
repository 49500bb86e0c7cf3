/*
 * Converts LoanRequestDTO to and from a JSON object whose two string fields use the keys
 * NUMEROPRESTAMO and TIPO. On reading, each key is matched against a prebuilt options table, and
 * the matching field is parsed by a single shared nullable string adapter. Keys the table does not
 * know are skipped. On writing, the two names go out in a fixed order through that same adapter.
 */
package com.obberen.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class LoanRequestDTOJsonAdapter(moshi: Moshi) : JsonAdapter<LoanRequestDTO>() {

  /**
   * The order here sets the branch numbers in fromJson: selectName returns 0 for NUMEROPRESTAMO
   * and 1 for TIPO.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("NUMEROPRESTAMO", "TIPO")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "loanNumber")

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("LoanRequestDTO").append(')') }

  override fun fromJson(reader: JsonReader): LoanRequestDTO {
    var loanNumber: String? = null
    var type: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for any name outside options, so {"TIPO":"A","X":1} takes branch 1
      // and then branch -1.
      when (reader.selectName(options)) {
        0 -> loanNumber = nullableStringAdapter.fromJson(reader)
        1 -> type = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value must be skipped after its name, or the next hasNext and selectName would
          // land on a value instead of a name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appears leaves its local null, so {} yields LoanRequestDTO(null, null).
    return LoanRequestDTO(
        loanNumber = loanNumber,
        type = type
    )
  }

  override fun toJson(writer: JsonWriter, value: LoanRequestDTO?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("NUMEROPRESTAMO")
    nullableStringAdapter.toJson(writer, value.loanNumber)
    writer.name("TIPO")
    nullableStringAdapter.toJson(writer, value.type)
    writer.endObject()
  }
}
