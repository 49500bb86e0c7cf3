/*
 * Moshi-mapped list of frequent operations read from OPERACIONES, empty when the key is missing.
 */
package com.garlavo.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class MelsaLinListDTO(
    @Json(name = "OPERACIONES") val valneLinList: List<MelsaLinValueDTO> = emptyList()
)
