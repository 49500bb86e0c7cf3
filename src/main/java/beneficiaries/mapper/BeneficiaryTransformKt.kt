/*
 * Converts new items and view objects into domain beneficiaries with an IBAN-typed account, and
 * domain beneficiaries back into view objects.
 */
package beneficiaries.mapper

import model.Beneficiary
import model.BeneficiaryItem
import model.BeneficiaryVO

fun BeneficiaryItem.toVOFromNew() = Beneficiary(null, Beneficiary.Account(this.iban, "IBAN"), this.alias)

fun BeneficiaryVO.toDomain() = Beneficiary(this.id, Beneficiary.Account(this.iban, "IBAN"), this.alias)

fun Beneficiary.toVO() = BeneficiaryVO(this.id, this.account?.iban, this.alias)
