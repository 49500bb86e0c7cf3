/*
 * Inflates the manager details layout through data binding and binds it to the
 * GestorMoreInfoViewModel owned by the hosting activity, so both work on the same instance.
 */
package com.obrolio.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import app.binding.menu.FragmentGestorMoreInfoBindingBase
import com.elroro.coreui.base.BaseFragment
import com.elroro.coreui.base.BaseViewModelActivity
import com.obrolio.viewmodels.GestorMoreInfoViewModel
import gestor.R

/** The manager's details, bound to its activity's view model. */
class GestorMoreInfoFragment : BaseFragment() {

    @Suppress("UNCHECKED_CAST")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding: FragmentGestorMoreInfoBindingBase =
            DataBindingUtil.inflate(inflater, R.layout.fragment_gestor_more_info, container, false)
        // Setting the view's lifecycle owner lets the binding follow the view model's LiveData
        // only while this view exists.
        binding.lifecycleOwner = viewLifecycleOwner
        // This is an unchecked cast to the host activity. A host of another class fails with a
        // ClassCastException, and the view model's type is not checked at run time.
        binding.setViewModel((activity as BaseViewModelActivity<GestorMoreInfoViewModel>).viewModel)
        return binding.root
    }
}
