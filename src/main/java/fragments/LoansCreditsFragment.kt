/*
 * Inflates fragment_loans_credits_detail through DataBindingUtil. It binds the layout to the
 * hosting LoansCreditsActivity's mViewModel as presenter, with the view's lifecycle as owner.
 */
package fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import app.databinding.details.DetailContainerBinding
import com.elroro.coreui.base.BaseFragment
import com.obberen.presentation.activity.LoansCreditsActivity
import resources.R

/** The selected loan's or credit's detail, bound to the loans screen's view model. */
class LoansCreditsFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding: DetailContainerBinding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_loans_credits_detail, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        // The view model is the activity's own, so the detail follows whatever it holds. Any other
        // host makes the cast throw.
        binding.setPresenter((activity as LoansCreditsActivity).mViewModel)
        return binding.root
    }
}
