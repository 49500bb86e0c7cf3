/*
 * Shows a list of loans in a RecyclerView, driven by a view model whose class arrives in the
 * fragment arguments and is resolved from the hosting activity. onCreateView inflates the binding,
 * resolves the view model and hands it to the layout as presenter. onActivityCreated then builds
 * the adapter from the view model's listener and pushes each new loans list into it.
 */
package loans.ui


import es.caixagalicia.activamovil.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import app.databinding.details.ListFragmentBinding
import app.presentation.events.LoansAdapter
import com.elroro.coreui.base.BaseViewModel
import com.elroro.coreui.base.BaseViewModelFragment
import loans.presenter.LoanListCompatibleVM

class LoansListFragment<T : BaseViewModel> : BaseViewModelFragment<T>() where T : LoanListCompatibleVM {

    companion object {
        // Argument key holding the view model class to resolve from the activity
        const val PARAM_VIEWMODEL_TYPE = "PARAM_VIEWMODEL_TYPE"
    }

    private var type: Class<T>? = null

    private lateinit var binding: ListFragmentBinding
    private var adapter: LoansAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_overview_loans, container,
                false)
        arguments?.let { bundle ->
            if (bundle.containsKey(PARAM_VIEWMODEL_TYPE)) {
                // The stored value is cast to the class type without a check.
                type = bundle.get(PARAM_VIEWMODEL_TYPE) as Class<T>?
                type?.let { viewModelClass ->
                    viewModel = ViewModelProviders.of(activity!!).get(viewModelClass)
                }
            }
        }

        // This must run after the lookup above so the layout binds to the activity-scoped
        // instance.
        binding.setPresenter(viewModel)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        adapter = LoansAdapter(viewModel.listener)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(activity)

        // The observer ignores its argument and reads the current value again; a null list leaves
        // the adapter unchanged.
        viewModel.loans.observe(viewLifecycleOwner, Observer {
            this@LoansListFragment.viewModel.loans.let { liveData ->
                liveData.value?.let { loansList ->
                    adapter?.setItems(loansList)
                }
            }
        })
    }
}
