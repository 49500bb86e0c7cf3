/*
 * Moshi body that sends a reinforcement choice: the action result, the permission and the device
 * id, under the server's JSON names.
 */
package com.alnezo.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ReinforcementSelectionDTO(
    @Json(name = "RESULTADO_ACCION") val result: String,
    @Json(name = "PERMISO") val permission: String,
    @Json(name = "TERMINAL_ID") val deviceId: String
)
