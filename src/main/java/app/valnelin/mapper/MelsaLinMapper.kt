/*
 * Converts frequent-operation records between the domain MelsaLin model and its remote DTOs in
 * both directions, with a separate one-way mapping for the add request. Nested account and amount
 * objects go through their own transform extensions, and a null nested object stays null.
 */
package app.valnelin.mapper

import com.garlavo.data.remote.dto.AccountDTO
import com.garlavo.data.remote.dto.AmountDTO
import com.garlavo.data.remote.dto.MelsaLinListDTO
import com.garlavo.data.remote.dto.MelsaLinRequestValueDTO
import com.garlavo.data.remote.dto.MelsaLinValueDTO
import com.garlavo.domain.model.MelsaLin

fun MelsaLinValueDTO.transform(): MelsaLin {
    return MelsaLin(
        id = apiId,
        account = account?.transform(),
        amount = amount?.transform()
    )
}

fun MelsaLin.transform(): MelsaLinValueDTO {
    return MelsaLinValueDTO(
        apiId = id,
        account = account?.transform(),
        amount = amount?.transform()
    )
}

/**
 * The request sends the account's IBAN and only the amount in cents, as text. Currencies are
 * dropped. With no amount, toString() on null sends the text "null".
 */
fun MelsaLin.toRequestTransform(): MelsaLinRequestValueDTO {
    return MelsaLinRequestValueDTO(
        apiId = id,
        account = account?.iban,
        amountCents = amount?.valueFloat.toString()
    )
}

/**
 * Both number and iban are filled from numero, so the two domain fields start out equal.
 */
fun AccountDTO.transform(): MelsaLin.Account {
    return MelsaLin.Account(
        number = numero,
        iban = numero,
        type = tipo
    )
}

/**
 * Only iban is written back to numero, so a number that differs from iban is not sent.
 */
fun MelsaLin.Account.transform(): AccountDTO {
    return AccountDTO(
        numero = iban,
        tipo = type
    )
}

fun AmountDTO.transform(): MelsaLin.Amount {
    return MelsaLin.Amount(
        value = importe,
        valueFloat = importeCentimos,
        currencyOfAccount = codigoMoneda,
        currency = moneda
    )
}

/**
 * The field pairs mirror AmountDTO.transform, so a round trip keeps all four amount values.
 */
fun MelsaLin.Amount.transform(): AmountDTO {
    return AmountDTO(
        importe = value,
        importeCentimos = valueFloat,
        moneda = currency,
        codigoMoneda = currencyOfAccount
    )
}

/**
 * Each element goes through MelsaLin.transform, and an empty list gives a DTO with an empty list.
 */
fun List<MelsaLin>.transform(): MelsaLinListDTO {
    return MelsaLinListDTO(this.map { it.transform() })
}
