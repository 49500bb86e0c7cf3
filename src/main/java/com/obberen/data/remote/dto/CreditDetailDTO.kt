/*
 * Credit detail as Moshi reads it from JSON, with the upper-case Spanish keys mapped to English
 * property names. Every amount, rate and commission comes twice: once as Float or String under its
 * plain key, and once as a Long under the same key with _CENTIMOS added. Dates stay unparsed
 * strings. A missing key gives null, except MONEDA and MONEDA_HOST, which default to an empty
 * string. Because those two are non-null, an explicit JSON null for them makes the generated
 * adapter fail rather than fall back to the default.
 */
package com.obberen.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The adapter is generated at compile time. Any key absent from the JSON takes the constructor
 * default, so an empty object yields all nulls with both currencies set to "".
 */
@JsonClass(generateAdapter = true)
class CreditDetailDTO(
    @Json(name = "CUENTA_CARGO") val accountCharge: String? = null,
    @Json(name = "FECHA_APERTURA") val openingDate: String? = null,
    @Json(name = "FECHA_FORMALIZACION") val formalizationDate: String? = null,
    @Json(name = "FECHA_INICIO_EXCEDIDO") val overdueStartDate: String? = null,
    @Json(name = "FECHA_VENCIMIENTO") val expiryDate: String? = null,
    @Json(name = "GARANTIA") val guarantee: String? = null,
    @Json(name = "MONEDA") val currency: String = "",
    @Json(name = "MONEDA_HOST") val currencyHost: String = "",
    @Json(name = "PLAZO") val period: Int? = null,
    @Json(name = "REFERENCIA_OPERACION") val operationReference: String? = null,
    @Json(name = "IMPORTE_CONCEDIDO") val amountGranted: Float? = null,
    @Json(name = "IMPORTE_LIMITE") val amountLimit: Float? = null,
    @Json(name = "SALDO") val balance: Float? = null,
    @Json(name = "SALDO_MEDIO") val averageBalance: Float? = null,
    @Json(name = "TIPO_INTERESES_ACREEDORES") val creditorInterestRate: String? = null,
    @Json(name = "TIPO_INTERESES_DEMORA") val delayInterestRate: String? = null,
    @Json(name = "TIPO_INTERESES_DEUDORES") val debtorInterestRate: String? = null,
    @Json(name = "TIPO_INTERESES_EXCESO_SALDO") val excessBalanceInterestRate: String? = null,
    @Json(name = "COMISION_DISPONIBILIDAD") val availabilityCommission: String? = null,
    @Json(name = "COMISION_EXCEDIDO") val exceededCommission: String? = null,
    @Json(name = "IMPORTE_CONCEDIDO_CENTIMOS") val amountGrantedCents: Long? = null,
    @Json(name = "IMPORTE_LIMITE_CENTIMOS") val amountLimitCents: Long? = null,
    @Json(name = "SALDO_CENTIMOS") val balanceCents: Long? = null,
    @Json(name = "SALDO_MEDIO_CENTIMOS") val averageBalanceCents: Long? = null,
    @Json(name = "TIPO_INTERESES_ACREEDORES_CENTIMOS") val creditorInterestRateCents: Long? = null,
    @Json(name = "TIPO_INTERESES_DEMORA_CENTIMOS") val delayInterestRateCents: Long? = null,
    @Json(name = "TIPO_INTERESES_DEUDORES_CENTIMOS") val debtorInterestRateCents: Long? = null,
    @Json(name = "TIPO_INTERESES_EXCESO_SALDO_CENTIMOS") val excessBalanceInterestRateCents: Long? = null,
    @Json(name = "COMISION_DISPONIBILIDAD_CENTIMOS") val availabilityCommissionCents: Long? = null,
    @Json(name = "COMISION_EXCEDIDO_CENTIMOS") val exceededCommissionCents: Long? = null
)
