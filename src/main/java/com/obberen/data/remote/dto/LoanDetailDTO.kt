/*
 * Loan detail as Moshi reads it from JSON. CONCEPTOS becomes a list of LoanDetailConceptDTO and is
 * an empty list, not null, when the key is missing. Each money field is given both as a Float and,
 * under its key plus _CENTIMOS, as a Long. CARENCIA_PRESTAMO is the exception: it is a String,
 * while its cents twin is a Long. Dates, the pending receipts count and the sign fields are kept
 * as raw strings, and no sign is applied to any amount here. Only PLAZO_PRESTAMO is numeric among
 * the non-money fields.
 */
package com.obberen.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * With the generated adapter, every missing key takes its default. For example, {"PLAZO_PRESTAMO":
 * 24} yields loanPeriod 24, concepts as an empty list and every other property null.
 */
@JsonClass(generateAdapter = true)
class LoanDetailDTO(
    @Json(name = "CONCEPTOS") val concepts: List<LoanDetailConceptDTO> = emptyList(),
    @Json(name = "CUENTA_CARGO") val chargeAccount: String? = null,
    @Json(name = "GARANTIA") val guarantee: String? = null,
    @Json(name = "INDICADOR_ADELANTO") val advanceIndicator: String? = null,
    @Json(name = "MONEDA") val currency: String? = null,
    @Json(name = "MONEDA_HOST") val currencyHost: String? = null,
    @Json(name = "NUMERO_RECIBOS_PENDIENTES") val pendingReceiptsNumber: String? = null,
    @Json(name = "PERIODO_FACTURACION_CAPITAL") val capitalBillingPeriod: String? = null,
    @Json(name = "PERIODO_FACTURACION_INTERESES") val interestBillingPeriod: String? = null,
    @Json(name = "PLAZO_PRESTAMO") val loanPeriod: Int? = null,
    @Json(name = "REFERENCIA_OPERACION") val operationReference: String? = null,
    @Json(name = "SIGNO_IMPORTE_MORA") val lateAmountSign: String? = null,
    @Json(name = "SIGNO_IMPORTE_RECLAMADO") val claimedAmountSign: String? = null,
    @Json(name = "SISTEMA_AMORTIZACION") val amortizationSystem: String? = null,
    @Json(name = "FECHA_CAMBIO_CUADRO") val tableChangeDate: String? = null,
    @Json(name = "FECHA_FORMALIZACION") val formalizationDate: String? = null,
    @Json(name = "FECHA_PROXIMA_AMORTIZACION") val nextAmortizationDate: String? = null,
    @Json(name = "FECHA_PROXIMA_LIQUIDACION") val nextSettlementDate: String? = null,
    @Json(name = "FECHA_PROXIMO_RECIBO") val nextReceiptDate: String? = null,
    @Json(name = "FECHA_VENCIMIENTO") val maturityDate: String? = null,
    @Json(name = "CAPITAL_CUOTA") val feeAmount: Float? = null,
    @Json(name = "CARENCIA_PRESTAMO") val graceLoan: String? = null,
    @Json(name = "IMPORTE_CONCEDIDO") val grantedAmount: Float? = null,
    @Json(name = "IMPORTE_DISPUESTO") val drawnAmount: Float? = null,
    @Json(name = "IMPORTE_MORA") val lateAmount: Float? = null,
    @Json(name = "IMPORTE_RECLAMADO") val claimedAmount: Float? = null,
    @Json(name = "IMPORTE_TOTAL_RECIBOS_PENDIENTES") val pendingReceiptsTotal: Float? = null,
    @Json(name = "INTERESES_CUOTA") val feeInterest: Float? = null,
    @Json(name = "SALDO_REAL") val actualBalance: Float? = null,
    @Json(name = "CAPITAL_CUOTA_CENTIMOS") val feeAmountCents: Long? = null,
    @Json(name = "CARENCIA_PRESTAMO_CENTIMOS") val graceLoanCents: Long? = null,
    @Json(name = "IMPORTE_CONCEDIDO_CENTIMOS") val grantedAmountCents: Long? = null,
    @Json(name = "IMPORTE_DISPUESTO_CENTIMOS") val drawnAmountCents: Long? = null,
    @Json(name = "IMPORTE_MORA_CENTIMOS") val lateAmountCents: Long? = null,
    @Json(name = "IMPORTE_RECLAMADO_CENTIMOS") val claimedAmountCents: Long? = null,
    @Json(name = "IMPORTE_TOTAL_RECIBOS_PENDIENTES_CENTIMOS") val pendingReceiptsTotalCents: Long? = null,
    @Json(name = "INTERESES_CUOTA_CENTIMOS") val feeInterestCents: Long? = null,
    @Json(name = "SALDO_REAL_CENTIMOS") val actualBalanceCents: Long? = null
)
