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
    Beneficiary(id = id, account = account?.toAccount(), alias = alias)

fun Beneficiary.toBeneficiaryValueDTO() =
    BeneficiaryValueDTO(id = id, account = account?.toAccountDTO(), alias = alias)

/**
 * Only the account number is sent; the holder is dropped from the request.
 */
fun Beneficiary.toRequestTransform() = BeneficiaryRequestValueDTO(
    id = id,
    accountNumber = account?.number,
    alias = alias
)

fun AccountDTO.toAccount() = Beneficiary.Account(number = number, holder = holder)

/**
 * The first constructor argument is always null; only number and holder carry over.
 */
fun Beneficiary.Account.toAccountDTO() = AccountDTO(null, number = number, holder = holder)

fun List<Beneficiary>.toBeneficiaryListDTO() =
    BeneficiaryListDTO(list = map { it.toBeneficiaryValueDTO() })
