package com.rentazo.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Wraps the BENEFICIARIOS array. A missing key gives an empty list rather than null.
 */
@JsonClass(generateAdapter = true)
class BeneficiaryListDTO(
    @Json(name = "BENEFICIARIOS") val beneficiariesList: List<BeneficiaryValueDTO> = emptyList()
)
