package beneficiary.mapping

import model.Beneficiary
import com.rentazo.data.remote.dto.AccountDTO
import com.rentazo.data.remote.dto.BeneficiaryListDTO
import com.rentazo.data.remote.dto.BeneficiaryRequestValueDTO
import com.rentazo.data.remote.dto.BeneficiaryValueDTO

/**
 * A missing account stays null rather than failing the mapping.
 */
fun BeneficiaryValueDTO.toBeneficiary() =
    Beneficiary(id = apiId, account = account?.toAccount(), alias = description)

fun Beneficiary.toBeneficiaryValueDTO() =
    BeneficiaryValueDTO(apiId = id, account = account?.toAccountDTO(), description = alias)

/**
 * Only the account number is sent; its type is dropped from the request.
 */
fun Beneficiary.toRequestTransform() = BeneficiaryRequestValueDTO(
    apiId = id,
    account = account?.iban,
    description = alias
)

fun AccountDTO.toAccount() = Beneficiary.Account(iban = numero, type = tipo)

/**
 * The first constructor argument (BIC) is always null; only number and type carry over.
 */
fun Beneficiary.Account.toAccountDTO() = AccountDTO(null, numero = iban, tipo = type)

fun List<Beneficiary>.toBeneficiaryListDTO() =
    BeneficiaryListDTO(beneficiariesList = map { it.toBeneficiaryValueDTO() })
