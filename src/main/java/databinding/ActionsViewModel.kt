package databinding

/** What a list screen's view model does for its bound list: retry after an error, open the items. */
interface ActionsViewModel {
    fun onRetryClick()
    fun onContractItemsClick()
}
