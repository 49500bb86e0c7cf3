/*
 * Wraps one required beneficiary value stored under the JSON key BENEFICIARIO.
 */
package com.rentazo.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class BeneficiaryDTO(
    @Json(name = "BENEFICIARIO") val beneficiario: BeneficiaryValueDTO
)
