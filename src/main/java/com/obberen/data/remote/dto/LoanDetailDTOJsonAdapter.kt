/*
 * Converts between a flat JSON object of loan detail data, whose keys are upper-case Spanish field
 * names, and LoanDetailDTO, using Moshi. Reading matches each key against a fixed option table and
 * decodes the value with one of five delegate adapters. It records which properties were seen in
 * two bit masks, and passes the values and masks to the class's default-argument constructor,
 * which is found once by reflection and cached. Writing emits all 38 keys in the same order as the
 * option table. Option indices, when branches, mask bits, constructor parameter types and
 * newInstance arguments must all keep that one order, so adding or moving a field means changing
 * all five together.
 */
package com.obberen.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

/**
 * Apart from the cached constructor, no state carries over between calls, and the delegate
 * adapters are resolved once from the Moshi instance passed in.
 */
class LoanDetailDTOJsonAdapter(moshi: Moshi) : JsonAdapter<LoanDetailDTO>() {
    /**
     * selectName returns a matched key's position in this list, so entry n is handled by branch n
     * in fromJson; for example MONEDA is entry 4 and lands in currency. Keys match exactly, so a
     * key spelled moneda returns -1 and is skipped.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("CONCEPTOS",
        "CUENTA_CARGO", "GARANTIA", "INDICADOR_ADELANTO", "MONEDA", "MONEDA_HOST",
        "NUMERO_RECIBOS_PENDIENTES", "PERIODO_FACTURACION_CAPITAL",
        "PERIODO_FACTURACION_INTERESES", "PLAZO_PRESTAMO", "REFERENCIA_OPERACION",
        "SIGNO_IMPORTE_MORA", "SIGNO_IMPORTE_RECLAMADO", "SISTEMA_AMORTIZACION",
        "FECHA_CAMBIO_CUADRO", "FECHA_FORMALIZACION", "FECHA_PROXIMA_AMORTIZACION",
        "FECHA_PROXIMA_LIQUIDACION", "FECHA_PROXIMO_RECIBO", "FECHA_VENCIMIENTO",
        "CAPITAL_CUOTA", "CARENCIA_PRESTAMO", "IMPORTE_CONCEDIDO", "IMPORTE_DISPUESTO",
        "IMPORTE_MORA", "IMPORTE_RECLAMADO", "IMPORTE_TOTAL_RECIBOS_PENDIENTES",
        "INTERESES_CUOTA", "SALDO_REAL", "CAPITAL_CUOTA_CENTIMOS", "CARENCIA_PRESTAMO_CENTIMOS",
        "IMPORTE_CONCEDIDO_CENTIMOS", "IMPORTE_DISPUESTO_CENTIMOS", "IMPORTE_MORA_CENTIMOS",
        "IMPORTE_RECLAMADO_CENTIMOS", "IMPORTE_TOTAL_RECIBOS_PENDIENTES_CENTIMOS",
        "INTERESES_CUOTA_CENTIMOS", "SALDO_REAL_CENTIMOS")

    /**
     * The list type is built with Types so Moshi resolves LoanDetailConceptDTO elements rather
     * than an unparameterized List; the last argument names the property the adapter is requested
     * for.
     */
    private val listOfLoanDetailConceptDTOAdapter:
            JsonAdapter<List<LoanDetailConceptDTO>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            LoanDetailConceptDTO::class.java), emptySet(), "concepts")

    /**
     * One String adapter is shared by every text field, not only chargeAccount whose name it
     * carries, and it yields null for a JSON null instead of failing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "chargeAccount")

    /**
     * Uses the boxed Int type so the adapter can carry null; only PLAZO_PRESTAMO uses it.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "loanPeriod")

    /**
     * Shared by the eight amount fields read as Float.
     */
    private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
        emptySet(), "feeAmount")

    /**
     * Shared by the nine _CENTIMOS fields.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "feeAmountCents")

    @Volatile
    private var constructorRef: Constructor<LoanDetailDTO>? = null

    /**
     * Capacity 35 equals the length of GeneratedJsonAdapter(LoanDetailDTO), 21 + 13 + 1
     * characters, so the builder never grows.
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("LoanDetailDTO").append(')')
    }

    /**
     * Reads one JSON object, and a key seen twice keeps its last value. A reader error, or a null
     * CONCEPTOS value, propagates as an exception and no DTO is returned.
     */
    override fun fromJson(reader: JsonReader): LoanDetailDTO {
        // A key absent from the JSON leaves its local null, and the still-set mask bit tells the
        // constructor to ignore that null.
        var concepts: List<LoanDetailConceptDTO>? = null
        var chargeAccount: String? = null
        var guarantee: String? = null
        var advanceIndicator: String? = null
        var currency: String? = null
        var currencyHost: String? = null
        var pendingReceiptsNumber: String? = null
        var capitalBillingPeriod: String? = null
        var interestBillingPeriod: String? = null
        var loanPeriod: Int? = null
        var operationReference: String? = null
        var lateAmountSign: String? = null
        var claimedAmountSign: String? = null
        var amortizationSystem: String? = null
        var tableChangeDate: String? = null
        var formalizationDate: String? = null
        var nextAmortizationDate: String? = null
        var nextSettlementDate: String? = null
        var nextReceiptDate: String? = null
        var maturityDate: String? = null
        var feeAmount: Float? = null
        var graceLoan: String? = null
        var grantedAmount: Float? = null
        var drawnAmount: Float? = null
        var lateAmount: Float? = null
        var claimedAmount: Float? = null
        var pendingReceiptsTotal: Float? = null
        var feeInterest: Float? = null
        var actualBalance: Float? = null
        var feeAmountCents: Long? = null
        var graceLoanCents: Long? = null
        var grantedAmountCents: Long? = null
        var drawnAmountCents: Long? = null
        var lateAmountCents: Long? = null
        var claimedAmountCents: Long? = null
        var pendingReceiptsTotalCents: Long? = null
        var feeInterestCents: Long? = null
        var actualBalanceCents: Long? = null
        // Each bit of mask1 stands for one of option indices 0 to 31, and starting at -1 sets
        // every bit, meaning every property still takes its default. Reading a key clears its bit,
        // so the constructor uses the passed value, even null, for that property.
        var mask1 = -1
        // mask2 covers indices 32 to 37 in its bits 0 to 5; its other 26 bits stay set and match
        // no property.
        var mask2 = -1
        // Throws if the next token is not the start of an object, so a top-level array or null
        // fails instead of producing a DTO.
        reader.beginObject()
        while (reader.hasNext()) {
            // Branch numbers must equal positions in options, and any key not in the table returns
            // -1.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it
                    reader.skipName()
                    // The name and its whole value, nested content included, are consumed so the
                    // next hasNext sees the following key. A reader set to fail on unknown names
                    // throws here instead.
                    reader.skipValue()
                }
                0 -> {
                    // A present CONCEPTOS key holding JSON null fails here with the error from
                    // Util.unexpectedNull. A missing key only leaves bit 0 set, so the constructor's default is
                    // used and nothing is thrown.
                    concepts = listOfLoanDetailConceptDTOAdapter.fromJson(reader) ?: throw Util.unexpectedNull("concepts",
                        "CONCEPTOS", reader)
                    // 0xfffffffe clears bit 0; it is written as an unsigned literal, so toInt()
                    // turns it into the matching negative Int.
                    mask1 = mask1 and 0xfffffffe.toInt()
                }
                1 -> {
                    chargeAccount = nullableStringAdapter.fromJson(reader)
                    // Index n clears bit n of mask1, here bit 1 via 0xfffffffd. A JSON null also
                    // clears the bit, so the DTO gets null rather than its default.
                    mask1 = mask1 and 0xfffffffd.toInt()
                }
                2 -> {
                    guarantee = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0xfffffffb.toInt()
                }
                3 -> {
                    advanceIndicator = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0xfffffff7.toInt()
                }
                4 -> {
                    currency = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0xffffffef.toInt()
                }
                5 -> {
                    currencyHost = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0xffffffdf.toInt()
                }
                6 -> {
                    pendingReceiptsNumber = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0xffffffbf.toInt()
                }
                7 -> {
                    capitalBillingPeriod = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0xffffff7f.toInt()
                }
                8 -> {
                    interestBillingPeriod = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0xfffffeff.toInt()
                }
                9 -> {
                    // Read through the Int adapter, so a value that is not a whole number within
                    // Int range fails here.
                    loanPeriod = nullableIntAdapter.fromJson(reader)
                    mask1 = mask1 and 0xfffffdff.toInt()
                }
                10 -> {
                    operationReference = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0xfffffbff.toInt()
                }
                11 -> {
                    lateAmountSign = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0xfffff7ff.toInt()
                }
                12 -> {
                    claimedAmountSign = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0xffffefff.toInt()
                }
                13 -> {
                    amortizationSystem = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0xffffdfff.toInt()
                }
                14 -> {
                    tableChangeDate = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0xffffbfff.toInt()
                }
                15 -> {
                    formalizationDate = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0xffff7fff.toInt()
                }
                16 -> {
                    nextAmortizationDate = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0xfffeffff.toInt()
                }
                17 -> {
                    nextSettlementDate = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0xfffdffff.toInt()
                }
                18 -> {
                    nextReceiptDate = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0xfffbffff.toInt()
                }
                19 -> {
                    maturityDate = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0xfff7ffff.toInt()
                }
                20 -> {
                    // Amounts in major units arrive as Float. The matching _CENTIMOS key is read
                    // separately at index 29, and nothing here checks that the two agree.
                    feeAmount = nullableFloatAdapter.fromJson(reader)
                    mask1 = mask1 and 0xffefffff.toInt()
                }
                21 -> {
                    // CARENCIA_PRESTAMO sits among the amount keys but is read as text, while its
                    // cents counterpart at index 30 is a Long.
                    graceLoan = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0xffdfffff.toInt()
                }
                22 -> {
                    grantedAmount = nullableFloatAdapter.fromJson(reader)
                    mask1 = mask1 and 0xffbfffff.toInt()
                }
                23 -> {
                    drawnAmount = nullableFloatAdapter.fromJson(reader)
                    mask1 = mask1 and 0xff7fffff.toInt()
                }
                24 -> {
                    lateAmount = nullableFloatAdapter.fromJson(reader)
                    mask1 = mask1 and 0xfeffffff.toInt()
                }
                25 -> {
                    claimedAmount = nullableFloatAdapter.fromJson(reader)
                    mask1 = mask1 and 0xfdffffff.toInt()
                }
                26 -> {
                    pendingReceiptsTotal = nullableFloatAdapter.fromJson(reader)
                    mask1 = mask1 and 0xfbffffff.toInt()
                }
                27 -> {
                    feeInterest = nullableFloatAdapter.fromJson(reader)
                    mask1 = mask1 and 0xf7ffffff.toInt()
                }
                28 -> {
                    actualBalance = nullableFloatAdapter.fromJson(reader)
                    mask1 = mask1 and 0xefffffff.toInt()
                }
                29 -> {
                    feeAmountCents = nullableLongAdapter.fromJson(reader)
                    mask1 = mask1 and 0xdfffffff.toInt()
                }
                30 -> {
                    graceLoanCents = nullableLongAdapter.fromJson(reader)
                    mask1 = mask1 and 0xbfffffff.toInt()
                }
                31 -> {
                    grantedAmountCents = nullableLongAdapter.fromJson(reader)
                    // Index 31 uses the sign bit. When all 32 keys from 0 to 31 are present, mask1
                    // ends as exactly 0.
                    mask1 = mask1 and 0x7fffffff.toInt()
                }
                32 -> {
                    drawnAmountCents = nullableLongAdapter.fromJson(reader)
                    // Index 32 wraps to bit 0 of mask2 (32 − 32), so it uses the same constant as
                    // the CONCEPTOS branch.
                    mask2 = mask2 and 0xfffffffe.toInt()
                }
                33 -> {
                    lateAmountCents = nullableLongAdapter.fromJson(reader)
                    mask2 = mask2 and 0xfffffffd.toInt()
                }
                34 -> {
                    claimedAmountCents = nullableLongAdapter.fromJson(reader)
                    mask2 = mask2 and 0xfffffffb.toInt()
                }
                35 -> {
                    pendingReceiptsTotalCents = nullableLongAdapter.fromJson(reader)
                    mask2 = mask2 and 0xfffffff7.toInt()
                }
                36 -> {
                    feeInterestCents = nullableLongAdapter.fromJson(reader)
                    mask2 = mask2 and 0xffffffef.toInt()
                }
                37 -> {
                    actualBalanceCents = nullableLongAdapter.fromJson(reader)
                    // Index 37 clears bit 5 of mask2. When all six keys from 32 to 37 are present,
                    // mask2 ends as 0xffffffc0, which is -64.
                    mask2 = mask2 and 0xffffffdf.toInt()
                }
            }
        }
        // Consumes the closing brace. Without it, the reader would stay inside this object for
        // whatever reads next.
        reader.endObject()
        // Looks up the synthetic constructor taking the 38 properties, then two primitive Int
        // masks and a DefaultConstructorMarker. Its parameter types must match the property types
        // and order exactly, or getDeclaredConstructor throws NoSuchMethodException.
        val localConstructor = constructorRef ?: LoanDetailDTO::class.java.getDeclaredConstructor(
            List::class.java, String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java,
            Int::class.javaObjectType, String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java,
            String::class.java, String::class.java, Float::class.javaObjectType,
            String::class.java, Float::class.javaObjectType, Float::class.javaObjectType,
            Float::class.javaObjectType, Float::class.javaObjectType, Float::class.javaObjectType,
            Float::class.javaObjectType, Float::class.javaObjectType, Long::class.javaObjectType,
            Long::class.javaObjectType, Long::class.javaObjectType, Long::class.javaObjectType,
            Long::class.javaObjectType, Long::class.javaObjectType, Long::class.javaObjectType,
            Long::class.javaObjectType, Long::class.javaObjectType, Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also {
            // Cached so later reads skip the reflective lookup.
            constructorRef = it
        }
        // Arguments follow option order, then come the two masks and a null for the marker. For
        // example, an object holding only CUENTA_CARGO and IMPORTE_MORA_CENTIMOS gives mask1 = -1
        // and 0xfffffffd = -3 and mask2 = -3, so only chargeAccount and lateAmountCents take read
        // values and the other 36 take defaults. A constructor exception reaches the caller
        // wrapped in InvocationTargetException.
        return localConstructor.newInstance(
            concepts,
            chargeAccount,
            guarantee,
            advanceIndicator,
            currency,
            currencyHost,
            pendingReceiptsNumber,
            capitalBillingPeriod,
            interestBillingPeriod,
            loanPeriod,
            operationReference,
            lateAmountSign,
            claimedAmountSign,
            amortizationSystem,
            tableChangeDate,
            formalizationDate,
            nextAmortizationDate,
            nextSettlementDate,
            nextReceiptDate,
            maturityDate,
            feeAmount,
            graceLoan,
            grantedAmount,
            drawnAmount,
            lateAmount,
            claimedAmount,
            pendingReceiptsTotal,
            feeInterest,
            actualBalance,
            feeAmountCents,
            graceLoanCents,
            grantedAmountCents,
            drawnAmountCents,
            lateAmountCents,
            claimedAmountCents,
            pendingReceiptsTotalCents,
            feeInterestCents,
            actualBalanceCents,
            mask1,
            mask2,
            null
        )
    }

    /**
     * Writes every property in option order, whether or not it equals its default. Whether a null
     * property's key appears depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: LoanDetailDTO?) {
        // Only the nullSafe() wrapper writes JSON null for a missing DTO; called directly, this
        // adapter stops before opening the object, so nothing partial is written.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Each name call must be followed by exactly one value, which the delegate adapter
        // supplies, even when it is null.
        writer.beginObject()
        writer.name("CONCEPTOS")
        listOfLoanDetailConceptDTOAdapter.toJson(writer, value.concepts)

        writer.name("CUENTA_CARGO")
        nullableStringAdapter.toJson(writer, value.chargeAccount)

        writer.name("GARANTIA")
        nullableStringAdapter.toJson(writer, value.guarantee)

        writer.name("INDICADOR_ADELANTO")
        nullableStringAdapter.toJson(writer, value.advanceIndicator)

        writer.name("MONEDA")
        nullableStringAdapter.toJson(writer, value.currency)

        writer.name("MONEDA_HOST")
        nullableStringAdapter.toJson(writer, value.currencyHost)

        writer.name("NUMERO_RECIBOS_PENDIENTES")
        nullableStringAdapter.toJson(writer, value.pendingReceiptsNumber)

        writer.name("PERIODO_FACTURACION_CAPITAL")
        nullableStringAdapter.toJson(writer, value.capitalBillingPeriod)

        writer.name("PERIODO_FACTURACION_INTERESES")
        nullableStringAdapter.toJson(writer, value.interestBillingPeriod)

        writer.name("PLAZO_PRESTAMO")
        nullableIntAdapter.toJson(writer, value.loanPeriod)

        writer.name("REFERENCIA_OPERACION")
        nullableStringAdapter.toJson(writer, value.operationReference)

        writer.name("SIGNO_IMPORTE_MORA")
        nullableStringAdapter.toJson(writer, value.lateAmountSign)

        writer.name("SIGNO_IMPORTE_RECLAMADO")
        nullableStringAdapter.toJson(writer, value.claimedAmountSign)

        writer.name("SISTEMA_AMORTIZACION")
        nullableStringAdapter.toJson(writer, value.amortizationSystem)

        writer.name("FECHA_CAMBIO_CUADRO")
        nullableStringAdapter.toJson(writer, value.tableChangeDate)

        writer.name("FECHA_FORMALIZACION")
        nullableStringAdapter.toJson(writer, value.formalizationDate)

        writer.name("FECHA_PROXIMA_AMORTIZACION")
        nullableStringAdapter.toJson(writer, value.nextAmortizationDate)

        writer.name("FECHA_PROXIMA_LIQUIDACION")
        nullableStringAdapter.toJson(writer, value.nextSettlementDate)

        writer.name("FECHA_PROXIMO_RECIBO")
        nullableStringAdapter.toJson(writer, value.nextReceiptDate)

        writer.name("FECHA_VENCIMIENTO")
        nullableStringAdapter.toJson(writer, value.maturityDate)

        // Amounts go out in the same two forms they were read in: Float major-unit values here,
        // and Long cents from CAPITAL_CUOTA_CENTIMOS on, each taken from its own property.
        writer.name("CAPITAL_CUOTA")
        nullableFloatAdapter.toJson(writer, value.feeAmount)

        writer.name("CARENCIA_PRESTAMO")
        nullableStringAdapter.toJson(writer, value.graceLoan)

        writer.name("IMPORTE_CONCEDIDO")
        nullableFloatAdapter.toJson(writer, value.grantedAmount)

        writer.name("IMPORTE_DISPUESTO")
        nullableFloatAdapter.toJson(writer, value.drawnAmount)

        writer.name("IMPORTE_MORA")
        nullableFloatAdapter.toJson(writer, value.lateAmount)

        writer.name("IMPORTE_RECLAMADO")
        nullableFloatAdapter.toJson(writer, value.claimedAmount)

        writer.name("IMPORTE_TOTAL_RECIBOS_PENDIENTES")
        nullableFloatAdapter.toJson(writer, value.pendingReceiptsTotal)

        writer.name("INTERESES_CUOTA")
        nullableFloatAdapter.toJson(writer, value.feeInterest)

        writer.name("SALDO_REAL")
        nullableFloatAdapter.toJson(writer, value.actualBalance)

        writer.name("CAPITAL_CUOTA_CENTIMOS")
        nullableLongAdapter.toJson(writer, value.feeAmountCents)

        writer.name("CARENCIA_PRESTAMO_CENTIMOS")
        nullableLongAdapter.toJson(writer, value.graceLoanCents)

        writer.name("IMPORTE_CONCEDIDO_CENTIMOS")
        nullableLongAdapter.toJson(writer, value.grantedAmountCents)

        writer.name("IMPORTE_DISPUESTO_CENTIMOS")
        nullableLongAdapter.toJson(writer, value.drawnAmountCents)

        writer.name("IMPORTE_MORA_CENTIMOS")
        nullableLongAdapter.toJson(writer, value.lateAmountCents)

        writer.name("IMPORTE_RECLAMADO_CENTIMOS")
        nullableLongAdapter.toJson(writer, value.claimedAmountCents)

        writer.name("IMPORTE_TOTAL_RECIBOS_PENDIENTES_CENTIMOS")
        nullableLongAdapter.toJson(writer, value.pendingReceiptsTotalCents)

        writer.name("INTERESES_CUOTA_CENTIMOS")
        nullableLongAdapter.toJson(writer, value.feeInterestCents)

        writer.name("SALDO_REAL_CENTIMOS")
        nullableLongAdapter.toJson(writer, value.actualBalanceCents)

        // Key order in the output follows these calls, not the option table, though both lists
        // hold the same order.
        writer.endObject()
    }
}
