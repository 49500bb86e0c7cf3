package valnelin.model

/** The list screen's state: delete mode, and whether there are no frequent operations. */
data class ValneLinState(val isDeleteMode: Boolean, val isEmpty: Boolean) {
    fun hasItems() = !isEmpty
}
