/*
 * Beneficiary fields in request form. Here CUENTA is a plain string, not a nested AccountDTO as in
 * BeneficiaryValueDTO. The two TALRATIA_PINPOINT_EVENT keys are also optional strings that default
 * to null.
 */
package com.rentazo.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class BeneficiaryRequestValueDTO(
    @Json(name = "API_ID") val apiId: String? = null,
    @Json(name = "CUENTA") val account: String? = null,
    @Json(name = "DESCRIPCION") val description: String? = null,
    @Json(name = "TALRATIA_PINPOINT_EVENT_SEND") val talratiaPinpointEventSend: String? = null,
    @Json(name = "TALRATIA_PINPOINT_EVENT_ID") val talratiaPinpointEventId: String? = null
)
