/*
 * Converts JSON objects with upper-case Spanish keys to CreditDetailDTO instances and back, using
 * Moshi's streaming reader and writer. Reading matches each key against a fixed option list,
 * decodes it with one of five shared value adapters, and clears a bit in a mask for every key
 * seen. The mask and all thirty values then go to a reflected constructor that is looked up once
 * and cached. Writing walks the same keys in the same order and emits every property.
 */
package com.obberen.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Each delegate adapter is requested from the given Moshi instance once, at construction, so the
 * adapter is cheap to reuse across many fromJson and toJson calls.
 */
class CreditDetailDTOJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CreditDetailDTO>() {

    /**
     * The position of a key in this list is the number selectName returns. That number must match
     * the when branch in fromJson, the bit that branch clears (bit n for index n), and the
     * constructor parameter order. Inserting a key in the middle shifts all of these at once.
     */
    private val options = JsonReader.Options.of(
        "CUENTA_CARGO",
        "FECHA_APERTURA",
        "FECHA_FORMALIZACION",
        "FECHA_INICIO_EXCEDIDO",
        "FECHA_VENCIMIENTO",
        "GARANTIA",
        "MONEDA",
        "MONEDA_HOST",
        "PLAZO",
        "REFERENCIA_OPERACION",
        "IMPORTE_CONCEDIDO",
        "IMPORTE_LIMITE",
        "SALDO",
        "SALDO_MEDIO",
        "TIPO_INTERESES_ACREEDORES",
        "TIPO_INTERESES_DEMORA",
        "TIPO_INTERESES_DEUDORES",
        "TIPO_INTERESES_EXCESO_SALDO",
        "COMISION_DISPONIBILIDAD",
        "COMISION_EXCEDIDO",
        "IMPORTE_CONCEDIDO_CENTIMOS",
        "IMPORTE_LIMITE_CENTIMOS",
        "SALDO_CENTIMOS",
        "SALDO_MEDIO_CENTIMOS",
        "TIPO_INTERESES_ACREEDORES_CENTIMOS",
        "TIPO_INTERESES_DEMORA_CENTIMOS",
        "TIPO_INTERESES_DEUDORES_CENTIMOS",
        "TIPO_INTERESES_EXCESO_SALDO_CENTIMOS",
        "COMISION_DISPONIBILIDAD_CENTIMOS",
        "COMISION_EXCEDIDO_CENTIMOS",
    )

    /**
     * One nullable String adapter serves every optional text field. The last argument is the
     * property name that Moshi puts in its error messages, so a failure in another field still
     * reports "accountCharge".
     */
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "accountCharge")
    /**
     * This adapter is typed non-null, but it can still return null for a JSON null. fromJson turns
     * that null into an exception for MONEDA and MONEDA_HOST.
     */
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "currency")
    /**
     * Boxed types (javaObjectType) are requested so that a JSON null decodes to a Kotlin null
     * instead of failing as a primitive would.
     */
    private val nullableIntAdapter = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "period")
    /**
     * The whole-unit amounts are Float while the matching *_CENTIMOS fields use Long. The JSON can
     * carry both forms of a value, and this adapter never converts between them.
     */
    private val nullableFloatAdapter = moshi.adapter<Float?>(Float::class.javaObjectType, emptySet(), "amountGranted")
    private val nullableLongAdapter = moshi.adapter<Long?>(Long::class.javaObjectType, emptySet(), "amountGrantedCents")

    @Volatile private var constructorRef: Constructor<CreditDetailDTO>? = null

    /**
     * Moshi prints this string when the adapter appears in its debug output.
     */
    override fun toString(): String = "GeneratedJsonAdapter(${"CreditDetailDTO"})"

    /**
     * Every local starts as null. A key that is missing leaves its value null and its mask bit
     * set, so the constructor can tell "absent" apart from "explicitly null in JSON".
     */
    override fun fromJson(reader: JsonReader): CreditDetailDTO {
        var accountCharge: String? = null
        var openingDate: String? = null
        var formalizationDate: String? = null
        var overdueStartDate: String? = null
        var expiryDate: String? = null
        var guarantee: String? = null
        var currency: String? = null
        var currencyHost: String? = null
        var period: Int? = null
        var operationReference: String? = null
        var amountGranted: Float? = null
        var amountLimit: Float? = null
        var balance: Float? = null
        var averageBalance: Float? = null
        var creditorInterestRate: String? = null
        var delayInterestRate: String? = null
        var debtorInterestRate: String? = null
        var excessBalanceInterestRate: String? = null
        var availabilityCommission: String? = null
        var exceededCommission: String? = null
        var amountGrantedCents: Long? = null
        var amountLimitCents: Long? = null
        var balanceCents: Long? = null
        var averageBalanceCents: Long? = null
        var creditorInterestRateCents: Long? = null
        var delayInterestRateCents: Long? = null
        var debtorInterestRateCents: Long? = null
        var excessBalanceInterestRateCents: Long? = null
        var availabilityCommissionCents: Long? = null
        var exceededCommissionCents: Long? = null
        // One bit per property; a cleared bit marks a value read from JSON, set bits use the constructor's defaults.
        var mask0 = 0xffffffff.toInt()

        // The input must be a JSON object. Moshi's reader throws if the next token is anything
        // else.
        reader.beginObject()
        while (reader.hasNext()) {
            // A duplicate key is read again: the later value overwrites the earlier one and the
            // bit stays cleared.
            when (reader.selectName(options)) {
                // Worked example: JSON holding only MONEDA and MONEDA_HOST clears bits 6 (0x40)
                // and 7 (0x80), so mask0 ends as 0xffffff3f. Bits 30 and 31 are never cleared,
                // because only thirty keys exist.
                0 -> { accountCharge = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0xfffffffe.toInt() }
                1 -> { openingDate = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0xfffffffd.toInt() }
                2 -> { formalizationDate = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0xfffffffb.toInt() }
                3 -> { overdueStartDate = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0xfffffff7.toInt() }
                4 -> { expiryDate = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0xffffffef.toInt() }
                5 -> { guarantee = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0xffffffdf.toInt() }
                // A JSON null for MONEDA throws Util.unexpectedNull, which names both the property
                // and the key. An absent MONEDA does not throw here; it only leaves bit 6 set.
                6 -> { currency = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("currency", "MONEDA", reader); mask0 = mask0 and 0xffffffbf.toInt() }
                7 -> { currencyHost = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("currencyHost", "MONEDA_HOST", reader); mask0 = mask0 and 0xffffff7f.toInt() }
                8 -> { period = nullableIntAdapter.fromJson(reader); mask0 = mask0 and 0xfffffeff.toInt() }
                9 -> { operationReference = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0xfffffdff.toInt() }
                10 -> { amountGranted = nullableFloatAdapter.fromJson(reader); mask0 = mask0 and 0xfffffbff.toInt() }
                11 -> { amountLimit = nullableFloatAdapter.fromJson(reader); mask0 = mask0 and 0xfffff7ff.toInt() }
                // The also form assigns the decoded value and clears bit 12 in the same step. It
                // has the same effect as the block form used for the other keys.
                12 -> balance = nullableFloatAdapter.fromJson(reader).also { mask0 = mask0 and 0xffffefff.toInt() }
                13 -> averageBalance = nullableFloatAdapter.fromJson(reader).also { mask0 = mask0 and 0xffffdfff.toInt() }
                14 -> { creditorInterestRate = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0xffffbfff.toInt() }
                15 -> { delayInterestRate = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0xffff7fff.toInt() }
                16 -> { debtorInterestRate = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0xfffeffff.toInt() }
                17 -> { excessBalanceInterestRate = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0xfffdffff.toInt() }
                18 -> { availabilityCommission = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0xfffbffff.toInt() }
                19 -> { exceededCommission = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0xfff7ffff.toInt() }
                20 -> { amountGrantedCents = nullableLongAdapter.fromJson(reader); mask0 = mask0 and 0xffefffff.toInt() }
                21 -> { amountLimitCents = nullableLongAdapter.fromJson(reader); mask0 = mask0 and 0xffdfffff.toInt() }
                22 -> { balanceCents = nullableLongAdapter.fromJson(reader); mask0 = mask0 and 0xffbfffff.toInt() }
                23 -> { averageBalanceCents = nullableLongAdapter.fromJson(reader); mask0 = mask0 and 0xff7fffff.toInt() }
                24 -> { creditorInterestRateCents = nullableLongAdapter.fromJson(reader); mask0 = mask0 and 0xfeffffff.toInt() }
                25 -> { delayInterestRateCents = nullableLongAdapter.fromJson(reader); mask0 = mask0 and 0xfdffffff.toInt() }
                26 -> { debtorInterestRateCents = nullableLongAdapter.fromJson(reader); mask0 = mask0 and 0xfbffffff.toInt() }
                27 -> { excessBalanceInterestRateCents = nullableLongAdapter.fromJson(reader); mask0 = mask0 and 0xf7ffffff.toInt() }
                28 -> { availabilityCommissionCents = nullableLongAdapter.fromJson(reader); mask0 = mask0 and 0xefffffff.toInt() }
                29 -> { exceededCommissionCents = nullableLongAdapter.fromJson(reader); mask0 = mask0 and 0xdfffffff.toInt() }
                -1 -> {
                    // An unknown key makes selectName return -1. Both its name and its whole
                    // value, including any nested structure, are skipped, so extra server fields
                    // do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // endObject checks that the closing brace follows. This consumes the object, and the
        // reader is left positioned after it.
        reader.endObject()

        // This is a plain read of the volatile field, so at most one reflective lookup happens per
        // adapter once the cache is filled.
        var ctor = constructorRef
        if (ctor == null) {
            // The parameter list is the thirty property types in key order, then an int mask and
            // Moshi's marker class. This is the shape of the constructor overload Kotlin uses for
            // default arguments. Each type must match the declared property exactly, or the lookup
            // throws NoSuchMethodException.
            ctor = CreditDetailDTO::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaObjectType,
                String::class.java,
                Float::class.javaObjectType,
                Float::class.javaObjectType,
                Float::class.javaObjectType,
                Float::class.javaObjectType,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Long::class.javaObjectType,
                Long::class.javaObjectType,
                Long::class.javaObjectType,
                Long::class.javaObjectType,
                Long::class.javaObjectType,
                Long::class.javaObjectType,
                Long::class.javaObjectType,
                Long::class.javaObjectType,
                Long::class.javaObjectType,
                Long::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { constructorRef = it }
        }
        // The arguments follow the same order as the parameter list. mask0 tells the constructor
        // which arguments to replace with defaults, and the marker slot is always passed null.
        return ctor!!.newInstance(
            accountCharge,
            openingDate,
            formalizationDate,
            overdueStartDate,
            expiryDate,
            guarantee,
            currency,
            currencyHost,
            period,
            operationReference,
            amountGranted,
            amountLimit,
            balance,
            averageBalance,
            creditorInterestRate,
            delayInterestRate,
            debtorInterestRate,
            excessBalanceInterestRate,
            availabilityCommission,
            exceededCommission,
            amountGrantedCents,
            amountLimitCents,
            balanceCents,
            averageBalanceCents,
            creditorInterestRateCents,
            delayInterestRateCents,
            debtorInterestRateCents,
            excessBalanceInterestRateCents,
            availabilityCommissionCents,
            exceededCommissionCents,
            mask0,
            null,
        )
    }

    /**
     * Writing a null DTO is refused here. Callers that need to write null must use the nullSafe
     * wrapper named in the message.
     */
    override fun toJson(writer: JsonWriter, dto: CreditDetailDTO?) {
        if (dto == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every one of the thirty keys is written, in the same order as the options list. A null
        // property is written through its adapter as a JSON null. Whether that key then appears in
        // the output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("CUENTA_CARGO")
        nullableStringAdapter.toJson(writer, dto.accountCharge)
        writer.name("FECHA_APERTURA")
        nullableStringAdapter.toJson(writer, dto.openingDate)
        writer.name("FECHA_FORMALIZACION")
        nullableStringAdapter.toJson(writer, dto.formalizationDate)
        writer.name("FECHA_INICIO_EXCEDIDO")
        nullableStringAdapter.toJson(writer, dto.overdueStartDate)
        writer.name("FECHA_VENCIMIENTO")
        nullableStringAdapter.toJson(writer, dto.expiryDate)
        writer.name("GARANTIA")
        nullableStringAdapter.toJson(writer, dto.guarantee)
        writer.name("MONEDA")
        // currency and currencyHost go through the non-null adapter. Because only a non-null value
        // is expected here, these keys always carry a string.
        stringAdapter.toJson(writer, dto.currency)
        writer.name("MONEDA_HOST")
        stringAdapter.toJson(writer, dto.currencyHost)
        writer.name("PLAZO")
        nullableIntAdapter.toJson(writer, dto.period)
        writer.name("REFERENCIA_OPERACION")
        nullableStringAdapter.toJson(writer, dto.operationReference)
        writer.name("IMPORTE_CONCEDIDO")
        nullableFloatAdapter.toJson(writer, dto.amountGranted)
        writer.name("IMPORTE_LIMITE")
        nullableFloatAdapter.toJson(writer, dto.amountLimit)
        writer.name("SALDO")
        nullableFloatAdapter.toJson(writer, dto.balance)
        writer.name("SALDO_MEDIO")
        nullableFloatAdapter.toJson(writer, dto.averageBalance)
        writer.name("TIPO_INTERESES_ACREEDORES")
        nullableStringAdapter.toJson(writer, dto.creditorInterestRate)
        writer.name("TIPO_INTERESES_DEMORA")
        nullableStringAdapter.toJson(writer, dto.delayInterestRate)
        writer.name("TIPO_INTERESES_DEUDORES")
        nullableStringAdapter.toJson(writer, dto.debtorInterestRate)
        writer.name("TIPO_INTERESES_EXCESO_SALDO")
        nullableStringAdapter.toJson(writer, dto.excessBalanceInterestRate)
        writer.name("COMISION_DISPONIBILIDAD")
        nullableStringAdapter.toJson(writer, dto.availabilityCommission)
        writer.name("COMISION_EXCEDIDO")
        nullableStringAdapter.toJson(writer, dto.exceededCommission)
        // The *_CENTIMOS values are written as whole Longs, independent of the Float fields above.
        // Nothing here keeps the two forms of an amount consistent.
        writer.name("IMPORTE_CONCEDIDO_CENTIMOS")
        nullableLongAdapter.toJson(writer, dto.amountGrantedCents)
        writer.name("IMPORTE_LIMITE_CENTIMOS")
        nullableLongAdapter.toJson(writer, dto.amountLimitCents)
        writer.name("SALDO_CENTIMOS")
        nullableLongAdapter.toJson(writer, dto.balanceCents)
        writer.name("SALDO_MEDIO_CENTIMOS")
        nullableLongAdapter.toJson(writer, dto.averageBalanceCents)
        writer.name("TIPO_INTERESES_ACREEDORES_CENTIMOS")
        nullableLongAdapter.toJson(writer, dto.creditorInterestRateCents)
        writer.name("TIPO_INTERESES_DEMORA_CENTIMOS")
        nullableLongAdapter.toJson(writer, dto.delayInterestRateCents)
        writer.name("TIPO_INTERESES_DEUDORES_CENTIMOS")
        nullableLongAdapter.toJson(writer, dto.debtorInterestRateCents)
        writer.name("TIPO_INTERESES_EXCESO_SALDO_CENTIMOS")
        nullableLongAdapter.toJson(writer, dto.excessBalanceInterestRateCents)
        writer.name("COMISION_DISPONIBILIDAD_CENTIMOS")
        nullableLongAdapter.toJson(writer, dto.availabilityCommissionCents)
        writer.name("COMISION_EXCEDIDO_CENTIMOS")
        nullableLongAdapter.toJson(writer, dto.exceededCommissionCents)
        // endObject closes the object opened by beginObject above.
        writer.endObject()
    }
}
