package com.elroro.coreui.base

/** A core fragment whose view model Koin provides (the fragment's counterpart of BaseKoinActivity). */
abstract class BaseKoinFragment<T : BaseViewModel> : BaseFragment() {

    abstract val mViewModel: T
}
