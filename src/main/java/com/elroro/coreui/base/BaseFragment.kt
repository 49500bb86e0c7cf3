package com.elroro.coreui.base

import android.view.View
import androidx.fragment.app.Fragment

/** Base of the core fragments: the host activity's loading and a view lookup. */
abstract class BaseFragment : Fragment() {

    open var TAG: String? = null

    open fun findCachedView(id: Int): View? = view?.findViewById(id)

    open fun clearViewCache() {}

    open fun showLoading() {
        (activity as? BaseActivity)?.showLoading()
    }

    open fun hideLoading() {
        (activity as? BaseActivity)?.hideLoading()
    }

    /** Leaves the screen as the system back does. */
    open fun goBack() {
        activity?.onBackPressed()
    }

    /** Marks this screen's entry in the host's navigation menu (-1: none); the core screens have no menu. */
    open fun selectNavigationItem(position: Int) {}
}
