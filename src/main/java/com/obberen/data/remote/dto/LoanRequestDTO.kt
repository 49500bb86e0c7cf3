/*
 * Loan number and type, under the keys NUMEROPRESTAMO and TIPO; either may be null.
 */
package com.obberen.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class LoanRequestDTO(
    @Json(name = "NUMEROPRESTAMO") val loanNumber: String?,
    @Json(name = "TIPO") val type: String?
)
