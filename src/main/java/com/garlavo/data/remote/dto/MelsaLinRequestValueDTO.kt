/*
 * Moshi-mapped request for a frequent operation: API id, account and amount in cents, all as
 * strings, plus two event fields that stay writable after construction.
 */
package com.garlavo.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class MelsaLinRequestValueDTO(
    @Json(name = "API_ID") val apiId: String? = null,
    @Json(name = "CUENTA") val account: String? = null,
    @Json(name = "IMPORTE_CENTIMOS") val amountCents: String? = null,
    @Json(name = "TALRATIA_PINPOINT_EVENT_SEND") var talratiaPinpointEventSend: String? = null,
    @Json(name = "TALRATIA_PINPOINT_EVENT_ID") var talratiaPinpointEventId: String? = null
)
