package model

import androidx.databinding.Observable
import com.rentazo.BR

/** A beneficiary as the list shows it; the row's check box state is observed by its binding. */
data class BeneficiaryVO(val id: String?, val iban: String?, val alias: String?) : Observable {

    private val callbacks = mutableListOf<Observable.OnPropertyChangedCallback>()

    var isDeleteMode = false

    var isChecked = false
        set(value) {
            field = value
            callbacks.toList().forEach { it.onPropertyChanged(this, BR.checked) }
        }

    override fun addOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback) { callbacks.add(callback) }

    override fun removeOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback) { callbacks.remove(callback) }
}
