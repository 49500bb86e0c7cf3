package model

import androidx.databinding.Observable
import com.garlavo.BR

/** A frequent operation as the list shows it: the destination IBAN and the amount in cents; the row's check box state is observed by its binding. */
class FrequentOperationItem(val id: String?, val iban: String?, val amount: Long?, val currency: String?) : Observable {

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
