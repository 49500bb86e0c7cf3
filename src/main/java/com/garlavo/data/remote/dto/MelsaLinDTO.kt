package com.garlavo.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi maps the key OPERACION to melsaLin. The property is non-null, so a missing
 * OPERACION fails parsing.
 */
@JsonClass(generateAdapter = true)
class MelsaLinDTO(
    @Json(name = "OPERACION")
    val melsaLin: MelsaLinValueDTO
)
