package model

import androidx.databinding.Observable
import app.di2.IbanUtils

/** The new beneficiary's form: valid with an alias and an IBAN whose check digits hold (ISO 13616, mod 97) and that the IBAN field accepts. */
class BeneficiaryItem(var iban: String? = null, var alias: String? = null) : Observable {

    private val callbacks = mutableListOf<Observable.OnPropertyChangedCallback>()

    override fun addOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback) { callbacks.add(callback) }

    override fun removeOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback) { callbacks.remove(callback) }

    private var ibanFieldValid = true

    /** The IBAN field's own verdict on what was typed. */
    fun setValid(valid: Boolean) {
        ibanFieldValid = valid
    }

    fun isValid(): Boolean {
        if (!ibanFieldValid) return false
        val number = iban?.replace(" ", "")?.uppercase() ?: return false
        if (alias.isNullOrBlank() || !number.matches(Regex("[A-Z]{2}[0-9]{2}[A-Z0-9]{10,30}"))) return false
        return IbanUtils.computeCheckRemainder(number) == 1
    }
}
