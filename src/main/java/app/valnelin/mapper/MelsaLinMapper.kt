package app.valnelin.mapper

import com.garlavo.data.remote.dto.AccountDTO
import com.garlavo.data.remote.dto.AmountDTO
import com.garlavo.data.remote.dto.MelsaLinListDTO
import com.garlavo.data.remote.dto.MelsaLinRequestValueDTO
import com.garlavo.data.remote.dto.MelsaLinValueDTO
import com.garlavo.domain.model.MelsaLin

/**
 * A null account or amount stays null; every other field is copied as is, in both directions.
 */
fun MelsaLinValueDTO.transform(): MelsaLin {
    return MelsaLin(
        id = id,
        account = account?.transform(),
        amount = amount?.transform()
    )
}

fun MelsaLin.transform(): MelsaLinValueDTO {
    return MelsaLinValueDTO(
        id = id,
        account = account?.transform(),
        amount = amount?.transform()
    )
}

/**
 * The request sends the account name as accountCC and only the amount value, as text. Currency,
 * decimals and sign are dropped. With no amount, toString() on null sends the text "null".
 */
fun MelsaLin.toRequestTransform(): MelsaLinRequestValueDTO {
    return MelsaLinRequestValueDTO(
        id = id,
        accountCC = account?.name,
        amount = amount?.value.toString()
    )
}

fun AccountDTO.transform(): MelsaLin.Account {
    return MelsaLin.Account(
        number = number,
        name = name,
        type = type
    )
}

fun MelsaLin.Account.transform(): AccountDTO {
    return AccountDTO(
        number = number,
        name = name,
        type = type
    )
}

fun AmountDTO.transform(): MelsaLin.Amount {
    return MelsaLin.Amount(
        value = value,
        currency = currency,
        decimals = decimals,
        sign = sign
    )
}

fun MelsaLin.Amount.transform(): AmountDTO {
    return AmountDTO(
        value = value,
        currency = currency,
        decimals = decimals,
        sign = sign
    )
}

/**
 * Keeps list order; an empty list gives an empty wrapper.
 */
fun List<MelsaLin>.transform(): MelsaLinListDTO {
    return MelsaLinListDTO(this.map { it.transform() })
}
