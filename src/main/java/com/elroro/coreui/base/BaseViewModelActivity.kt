/*
 * Activity base that holds a view model and caches findViewById results by id; null results are
 * not kept, so getOrPut searches for them again.
 */
package com.elroro.coreui.base

import android.view.View

abstract class BaseViewModelActivity<T : BaseViewModel> : BaseActivity() {
    lateinit var viewModel: T

    private var viewCache: HashMap<Int, View?>? = null

    override fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        return viewCache!!.getOrPut(id) {
            findViewById(id)
        }
    }

}
