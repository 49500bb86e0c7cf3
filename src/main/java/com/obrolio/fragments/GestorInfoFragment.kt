/*
 * Inflates the manager info layout through data binding and hands it the view model owned by the
 * hosting activity. That way the fragment and the activity share one GestorInfoViewModel.
 */
package com.obrolio.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import app.binding.menu.FragmentGestorInfoBindingBase
import com.elroro.coreui.base.BaseFragment
import com.elroro.coreui.base.BaseViewModelActivity
import com.obrolio.viewmodels.GestorInfoViewModel
import gestor.R

/** The manager's presentation, bound to its activity's view model. */
class GestorInfoFragment : BaseFragment() {

    @Suppress("UNCHECKED_CAST")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The inflated binding's root is the view this fragment returns.
        val binding: FragmentGestorInfoBindingBase =
            DataBindingUtil.inflate(inflater, R.layout.fragment_gestor_info, container, false)
        // Without a lifecycle owner, the binding would not observe the view model's LiveData.
        binding.lifecycleOwner = viewLifecycleOwner
        // The cast is unchecked: a host that is not a BaseViewModelActivity throws here, and the
        // generic type is not verified at run time.
        binding.setViewModel((activity as BaseViewModelActivity<GestorInfoViewModel>).viewModel)
        return binding.root
    }
}
