/*
 * A beneficiary's account as Moshi reads it: BIC, number and type, each null when absent.
 */
package com.rentazo.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class AccountDTO(
    @Json(name = "BIC") val bic: String? = null,
    @Json(name = "NUMERO") val numero: String? = null,
    @Json(name = "TIPO") val tipo: String? = null
)
