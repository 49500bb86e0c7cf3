package com.elroro.coreui.base

/**
 * Fragment counterpart of BaseKoinActivity: the subclass supplies its Koin view model.
 */
abstract class BaseKoinFragment<T : BaseViewModel> : BaseFragment() {

    abstract val mViewModel: T
}
