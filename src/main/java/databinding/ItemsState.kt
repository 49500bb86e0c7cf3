package databinding

import android.view.View

/** State of a bound list: loading, showing items, empty or failed; each part's view shows in one state. */
data class ItemsState(val status: Status, val itemsName: String? = null, val iconRes: Int? = null) {

    enum class Status { LOADING, LIST, EMPTY, ERROR }

    val listVisibility: Int get() = visibleIn(Status.LIST)
    val emptyVisibility: Int get() = visibleIn(Status.EMPTY)
    val errorVisibility: Int get() = visibleIn(Status.ERROR)
    val loadingVisibility: Int get() = visibleIn(Status.LOADING)

    private fun visibleIn(shown: Status) = if (status == shown) View.VISIBLE else View.GONE
}
