/*
 * Shows the beneficiary list inside BeneficiariesActivity and switches between a browsing mode and
 * a delete-selection mode, using the activity's view model instead of creating its own.
 * onCreateView inflates the binding and attaches the view model. onActivityCreated then wires the
 * adapter, formats the detail link, enables the options menu and starts observing. Three LiveData
 * streams drive the UI: the list fills the adapter, the search query filters it, and the screen
 * state sets delete mode, menu item visibility and the action bar title. Menu clicks call back
 * into the view model, whose screen state then flows back through the same observer.
 */
package beneficiaries.fragment

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import beneficiaries.BeneficiariesAdapter
import model.BeneficiaryVO
import model.SelectionState
import beneficiaries.ui.FragmentBeneficiariesBinding
import beneficiaries.viewmodel.BeneficiariesViewModel
import com.rentazo.BeneficiariesActivity
import com.rentazo.R
import com.elroro.coreui.base.BaseFragment
import com.elroro.coreui.base.Event
import com.elroro.coreutils.extensions.fromHtml
import com.elroro.coreutils.extensions.stripUnderlines
import converters.MapConverter
import coreutils.CoreUtils
import java.util.Hashtable

class BeneficiariesFragment : BaseFragment() {
    companion object {
        fun newInstance() = BeneficiariesFragment()
    }

    /**
     * Taken from the host in setUpViewModel, so the fragment only works when attached to a
     * BeneficiariesActivity; any other host makes the cast throw.
     */
    lateinit var viewModel: BeneficiariesViewModel
    /**
     * Kept from onCreateOptionsMenu so the screen-state observer can toggle items; while it is
     * still null, the safe calls skip the visibility updates.
     */
    private var menu: Menu? = null
    private lateinit var binding: FragmentBeneficiariesBinding
    /**
     * One lazily built adapter serves the binding, all observers and deletion, so its items and
     * checked state survive repeated list emissions.
     */
    private val beneficiaryAdapter by lazy { BeneficiariesAdapter() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentBeneficiariesBinding.inflate(inflater, container, false)
        // Must run after inflation because setUpViewModel writes into the binding.
        setUpViewModel()
        // Tying the binding to the view lifecycle makes layout-bound LiveData stop updating once
        // the view is destroyed.
        setUpLifeCycle()
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // LinkMovementMethod makes anchors in the HTML text respond to taps; the text is set from
        // the HTML string and the underlines are stripped afterwards.
        val moreDetailLink: TextView = requireView().findViewById(R.id.tvBeneficiariesMoreDetailLink)
        moreDetailLink.movementMethod = LinkMovementMethod.getInstance()
        val textView = requireView().findViewById<TextView>(R.id.tvBeneficiariesMoreDetailLink)
        textView.text = getString(R.string.beneficiaries_more_detail).fromHtml()
        val linkTextView =
            requireView().findViewById<TextView>(R.id.tvBeneficiariesMoreDetailLink)
        linkTextView.stripUnderlines()
        binding.adapter = beneficiaryAdapter
        binding.viewModel = viewModel
        // This triggers onCreateOptionsMenu, which fills the menu field used by the screen-state
        // observer.
        setHasOptionsMenu(true)
        observeViewModel()
    }

    private fun observeViewModel() {
        this.binding.viewModel?.let { viewModel ->
            viewModel.getBeneficiariesList().observe(viewLifecycleOwner, object : Observer<List<BeneficiaryVO>> {
                override fun onChanged(beneficiaries: List<BeneficiaryVO>) {
                    // A screen hit is recorded on every list emission, including empty ones.
                    CoreUtils.analytics.registerScreenHit(
                        "BeneficiariosConfianza",
                        Hashtable(
                            MapConverter.toMap(
                                Pair(
                                    "estado",
                                    "1"
                                )
                            )
                        )
                    )
                    // An empty list leaves the adapter untouched, so earlier items stay visible;
                    // each non-empty emission adds the list and sets the checked listener again.
                    if (beneficiaries.isNotEmpty()) {
                        beneficiaryAdapter.addBeneficiaries(beneficiaries)
                        beneficiaryAdapter.setBeneficiaryCheckedListener(
                            object : BeneficiariesAdapter.OnBeneficiaryCheckedChangeListener {
                                override fun onBeneficiaryCheckedChangeListener(beneficiaries: List<BeneficiaryVO>) {
                                    updateSelectionTitle(beneficiaries)
                                }
                            })
                    }
                }
            })
            viewModel.getQuerySearch().observe(viewLifecycleOwner, object :
                Observer<Event<String>> {
                override fun onChanged(event: Event<String>?) {
                    // Only content still returned by getContentIfNotHandled reaches the filter; a
                    // null event or null content changes nothing.
                    event?.getContentIfNotHandled()?.let {
                        beneficiaryAdapter.updateFilter(it)
                    }
                }
            })
            viewModel.getScreenState().observe(viewLifecycleOwner, object : Observer<SelectionState> {
                override fun onChanged(selectionState: SelectionState) {
                    // With presentation set, both items hide and the title is blank. Otherwise
                    // edit mode shows delete and hides edit, and browsing does the reverse.
                    // Example: editMode true, presentation false gives delete visible, edit
                    // hidden, and the plural title with count 0.
                    beneficiaryAdapter.setIsDeleteMode(selectionState.editMode)

                    menu?.findItem(R.id.actionDeleteBeneficiary)?.isVisible =
                        selectionState.editMode && !selectionState.presentation
                    menu?.findItem(R.id.actionEditBeneficiary)?.isVisible =
                        !selectionState.editMode && !selectionState.presentation

                    val parentActivity = (activity as BeneficiariesActivity)
                    val mActionBar = parentActivity.supportActionBar

                    mActionBar?.setTitle(
                        when {
                            selectionState.presentation -> ""
                            !selectionState.editMode -> getString(R.string.beneficiaries_activity_tittle_action_bar)
                            else -> resources.getQuantityString(
                                R.plurals.beneficiaries_selected_title,
                                0, 0
                            )
                        }
                    )
                }
            })
        }
    }

    private fun updateSelectionTitle(beneficiaries: List<BeneficiaryVO>) {
        // Acts only when a screen state exists and editMode is true, and titles the bar with the
        // number of checked items. Example: 3 of 5 checked gives the plural string with quantity
        // 3.
        viewModel.getScreenState().value?.editMode?.let {
            if (it) {
                beneficiaries.filter { mSelected -> mSelected.isChecked }.size.let { selectedCount ->
                    val parentActivity = (activity as BeneficiariesActivity)
                    val mActionBar = parentActivity.supportActionBar
                    mActionBar?.setTitle(
                        resources.getQuantityString(
                            R.plurals.beneficiaries_selected_title,
                            selectedCount, selectedCount
                        )
                    )
                }
            }
        }
    }

    private fun setUpViewModel() {
        viewModel = (activity as BeneficiariesActivity).getViewModelBeneficiaries()
        binding.viewModel = viewModel
    }

    private fun setUpLifeCycle() {
        binding.lifecycleOwner = viewLifecycleOwner
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // In edit mode, Home only leaves edit mode and consumes the click. Otherwise
                // goBack runs and the item still falls through to super.
                if (viewModel.getScreenState().value?.editMode == true) {
                    setEditMode(false)
                    return true
                }
                goBack()
            }
            R.id.actionEditBeneficiary -> {
                setEditMode(true)
            }
            R.id.actionDeleteBeneficiary -> {
                deleteBeneficiaries()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun setEditMode(editMode: Boolean) {
        viewModel.toggleEditMode(editMode)
    }

    private fun deleteBeneficiaries() {
        // The adapter drops the items first, and then the view model receives the same list. With
        // nothing selected, only a toast appears.
        val itemsToDelete = beneficiaryAdapter.getBeneficiariesForDeletion()
        if (itemsToDelete.isNotEmpty()) {
            beneficiaryAdapter.deleteItems(itemsToDelete)
            viewModel.removeBeneficiaries(itemsToDelete)
        } else {
            Toast.makeText(
                context,
                getString(R.string.any_beneficiary_selected),
                Toast.LENGTH_SHORT
            )
                .show()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Storing the menu after inflation lets later screen-state changes find both action items.
        inflater.inflate(R.menu.menu_edit_beneficiary, menu)
        this.menu = menu
    }

    override fun onResume() {
        super.onResume()
        selectNavigationItem(-1)
        // Paired with onDetach, which marks the view unavailable again.
        viewModel.setViewAvailable(true)
    }

    override fun onDetach() {
        // Preferences are saved before the view is marked unavailable and before super.onDetach
        // runs.
        viewModel.saveExplanationPreferences("Beneficiaries.ExplanationPreferences.EXPLANATION_CAN_SHOW")
        viewModel.setViewAvailable(false)
        super.onDetach()
    }
}
