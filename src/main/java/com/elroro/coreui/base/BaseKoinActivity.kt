package com.elroro.coreui.base

import android.view.View

abstract class BaseKoinActivity<T : BaseViewModel> : BaseActivity() {

    abstract val mViewModel: T

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Looks up a view by id, caching the result for later calls.
     */
    override fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}
