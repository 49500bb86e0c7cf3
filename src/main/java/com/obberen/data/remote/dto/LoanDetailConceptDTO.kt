/*
 * One CONCEPTOS entry of LoanDetailDTO. Every key is optional and is null when absent.
 */
package com.obberen.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class LoanDetailConceptDTO(
    @Json(name = "DESCRIPCION") val description: String? = null,
    @Json(name = "TIPO") val type: String? = null,
    @Json(name = "TIPO_F") val typePalo: String? = null,
    @Json(name = "TIPO_FLOAT") val typeFloat: Float? = null
)
