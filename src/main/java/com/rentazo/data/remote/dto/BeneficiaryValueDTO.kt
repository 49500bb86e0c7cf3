/*
 * One BENEFICIARIOS entry: its id, its description and its account, nested as an AccountDTO
 * object. Any missing key leaves null.
 */
package com.rentazo.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class BeneficiaryValueDTO(
    @Json(name = "API_ID") val apiId: String? = null,
    @Json(name = "CUENTA") val account: AccountDTO? = null,
    @Json(name = "DESCRIPCION") val description: String? = null
)
