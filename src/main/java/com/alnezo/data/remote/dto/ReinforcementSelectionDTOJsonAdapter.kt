/*
 * Converts ReinforcementSelectionDTO to and from a JSON object whose three string fields are keyed
 * RESULTADO_ACCION, PERMISO and TERMINAL_ID. Reading matches each key against a prebuilt options
 * table, decodes the value with one shared String adapter, and builds the DTO only after the
 * object is closed. Writing emits the same three keys in a fixed order.
 */
package com.alnezo.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ReinforcementSelectionDTOJsonAdapter(moshi: Moshi) :
		JsonAdapter<ReinforcementSelectionDTO>() {
	/**
	 * The position of each name here is the index that selectName returns, so it must stay aligned
	 * with the 0, 1 and 2 branches in fromJson.
	 */
	private val options: JsonReader.Options = JsonReader.Options.of("RESULTADO_ACCION",
			"PERMISO",
			"TERMINAL_ID")
	private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
			"result")

	override fun toString(): String = buildString(47) {
		append("GeneratedJsonAdapter(").append("ReinforcementSelectionDTO").append(')') }

	override fun fromJson(reader: JsonReader): ReinforcementSelectionDTO {
		var result: String? = null
		var permission: String? = null
		var deviceId: String? = null
		reader.beginObject()
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				// A key present with a JSON null value fails here with unexpectedNull. If a key
				// appears twice, the last value wins.
				0 -> result = stringAdapter.fromJson(reader) ?: throw
						Util.unexpectedNull("result", "RESULTADO_ACCION", reader)
				1 -> permission = stringAdapter.fromJson(reader) ?: throw
						Util.unexpectedNull("permission", "PERMISO", reader)
				2 -> deviceId = stringAdapter.fromJson(reader) ?: throw
						Util.unexpectedNull("deviceId", "TERMINAL_ID", reader)
				-1 -> {
					// Unknown name, skip it.
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		// A key that never appeared leaves its variable null, and that fails here with
		// missingProperty.
		return ReinforcementSelectionDTO(
				result ?: throw Util.missingProperty("result", "RESULTADO_ACCION", reader),
				permission ?: throw Util.missingProperty("permission", "PERMISO", reader),
				deviceId ?: throw Util.missingProperty("deviceId", "TERMINAL_ID", reader)
		)
	}

	override fun toJson(writer: JsonWriter, value: ReinforcementSelectionDTO?) {
		if (value == null) {
			// A null DTO is rejected rather than written as JSON null.
			throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
		}
		writer.beginObject()
		writer.name("RESULTADO_ACCION")
		stringAdapter.toJson(writer, value.result)
		writer.name("PERMISO")
		stringAdapter.toJson(writer, value.permission)
		writer.name("TERMINAL_ID")
		stringAdapter.toJson(writer, value.deviceId)
		writer.endObject()
	}
}
