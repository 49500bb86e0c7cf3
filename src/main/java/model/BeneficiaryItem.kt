package model

import androidx.databinding.Observable
import java.math.BigInteger

/** The new beneficiary's form: valid with an alias and an IBAN whose check digits hold (ISO 13616, mod 97). */
class BeneficiaryItem(var iban: String? = null, var alias: String? = null) : Observable {

    private val callbacks = mutableListOf<Observable.OnPropertyChangedCallback>()

    override fun addOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback) { callbacks.add(callback) }

    override fun removeOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback) { callbacks.remove(callback) }

    fun isValid(): Boolean {
        val number = iban?.replace(" ", "")?.uppercase() ?: return false
        if (alias.isNullOrBlank() || !number.matches(Regex("[A-Z]{2}[0-9]{2}[A-Z0-9]{10,30}"))) return false
        val digits = (number.substring(4) + number.substring(0, 4)).map { Character.getNumericValue(it) }.joinToString("")
        return BigInteger(digits).mod(BigInteger.valueOf(97)).toInt() == 1
    }
}
