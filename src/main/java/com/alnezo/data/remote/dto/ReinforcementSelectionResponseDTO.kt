/*
 * Moshi-read answer to a reinforcement choice, holding only its RESULTADO field.
 */
package com.alnezo.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ReinforcementSelectionResponseDTO(
    @Json(name = "RESULTADO") val result: String
)
