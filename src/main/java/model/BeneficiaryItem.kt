package model

import androidx.databinding.Observable
import app.di2.IbanUtils

/** The new beneficiary's form: valid with an alias and an IBAN whose check digits hold (ISO 13616, mod 97). */
class BeneficiaryItem(var iban: String? = null, var alias: String? = null) : Observable {

    private val callbacks = mutableListOf<Observable.OnPropertyChangedCallback>()

    override fun addOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback) { callbacks.add(callback) }

    override fun removeOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback) { callbacks.remove(callback) }

    fun isValid(): Boolean {
        val number = iban?.replace(" ", "")?.uppercase() ?: return false
        if (alias.isNullOrBlank() || !number.matches(Regex("[A-Z]{2}[0-9]{2}[A-Z0-9]{10,30}"))) return false
        return IbanUtils.computeCheckRemainder(number) == 1
    }
}
