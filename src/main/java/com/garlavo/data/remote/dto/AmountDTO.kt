/*
 * Moshi-mapped amount of a frequent operation: the amount as text, the amount in cents as a
 * number, the currency and its code, each null when missing.
 */
package com.garlavo.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class AmountDTO(
    @Json(name = "IMPORTE") val importe: String? = null,
    @Json(name = "IMPORTE_CENTIMOS") val importeCentimos: Long? = null,
    @Json(name = "MONEDA") val moneda: String? = null,
    @Json(name = "CODIGO_MONEDA") val codigoMoneda: String? = null
)
