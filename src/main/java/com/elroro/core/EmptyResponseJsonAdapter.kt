/*
 * Reads any JSON answer as a new EmptyResponse, whatever its content, and writes one back out as
 * an empty object.
 */
package com.elroro.core

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/** The adapter json.ApiAdapterFactory finds for EmptyResponse: the answer's fields are skipped. */
class EmptyResponseJsonAdapter(@Suppress("UNUSED_PARAMETER") moshi: Moshi) : JsonAdapter<EmptyResponse>() {

    override fun fromJson(reader: JsonReader): EmptyResponse {
        // skipValue consumes the whole value, nested or not, so the reader is left after it.
        reader.skipValue()
        return EmptyResponse()
    }

    override fun toJson(writer: JsonWriter, value: EmptyResponse?) {
        writer.beginObject().endObject()
    }
}
