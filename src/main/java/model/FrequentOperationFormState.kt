package model

import androidx.databinding.Observable

/** The new frequent operation's form: valid with a valid IBAN and an amount above zero (cents). */
class FrequentOperationFormState(
    var iban: String? = null,
    var amount: Long? = null,
    var isIbanValid: Boolean = false,
    val currencySymbol: String = "€"
) : Observable {

    private val callbacks = mutableListOf<Observable.OnPropertyChangedCallback>()

    val isValid: Boolean
        get() = isIbanValid && !iban.isNullOrBlank() && (amount ?: 0L) > 0L

    override fun addOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback) { callbacks.add(callback) }

    override fun removeOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback) { callbacks.remove(callback) }
}
