/*
 * Picks the binding from the host activity. A NewBeneficiaryActivity gets NewBeneficiaryBinding
 * with its viewModel. Any other host is cast to NewMelsaLinActivity and gets
 * FragmentNewMelsaLinBinding, so it can only be hosted by one of these two. The fragment keeps no
 * state; the host's view model holds everything it shows.
 */
package fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.valnelin.binding.FragmentNewMelsaLinBinding
import beneficiaries.ui.NewBeneficiaryBinding
import com.elroro.coreui.base.BaseFragment
import com.garlavo.presentation.NewMelsaLinActivity
import com.rentazo.presentation.NewBeneficiaryActivity

/** The form of the screen that hosts it (a new beneficiary's or a new frequent operation's), bound to that screen's view model. */
class ErrorStepFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val host = activity
        return if (host is NewBeneficiaryActivity) {
            NewBeneficiaryBinding.inflate(inflater, container, false).also {
                // Ties the binding's observation of observable data to the view's lifecycle, so
                // updates stop when the view is destroyed, not the fragment.
                it.lifecycleOwner = viewLifecycleOwner
                it.setViewModel(host.viewModel)
            }.root
        } else {
            FragmentNewMelsaLinBinding.inflate(inflater, container, false).also {
                it.lifecycleOwner = viewLifecycleOwner
                // The cast throws for a host that is neither of the two activities.
                it.valneLinModel = (host as NewMelsaLinActivity).viewModel
            }.root
        }
    }
}
