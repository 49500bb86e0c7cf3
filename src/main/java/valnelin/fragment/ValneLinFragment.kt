/*
 * Shows a list of frequent operations that can switch into a delete mode, with the action bar
 * title and menu items driven by a view model taken from the host activity. onCreateView inflates
 * the binding and fetches the view model. onActivityCreated sets up the link text, binds the
 * adapter and view model, and registers observers. The list observer fills the adapter and
 * installs a checked-change listener that recounts the selected items for the title. The
 * screen-state observer toggles the adapter's delete mode, the menu visibility and the title,
 * while menu taps flip delete mode or delete the checked items.
 */
package valnelin.fragment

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
import com.elroro.coreui.base.BaseFragment
import com.elroro.coreutils.extensions.fromHtml
import com.elroro.coreutils.extensions.stripUnderlines
import com.garlavo.ValneLinActivity
import com.garlavo.R
import coreutils.CoreUtils
import app.valnelin.binding.FragmentValneLinBinding
import app.operations.viewmodel.ValneLinViewModel
import valnelin.adapter.ValneLinAdapter
import model.FrequentOperationItem
import valnelin.model.ValneLinState
import java.util.Hashtable

class ValneLinFragment : BaseFragment() {

    companion object {
        fun newInstance(): ValneLinFragment {
            return ValneLinFragment()
        }
    }

    /**
     * Created on first access and then reused, so the adapter the binding receives is the same one
     * the observers fill and the delete action reads.
     */
    private val melsaLinAdapterDelegate = lazy { ValneLinAdapter() }
    private fun getMelsaLinAdapter() = melsaLinAdapterDelegate.value
    lateinit var viewModel : ValneLinViewModel
    /**
     * Stays null until onCreateOptionsMenu runs, so screen-state changes before then leave the
     * menu items as inflated.
     */
    private var menu: Menu? = null
    private lateinit var binding: FragmentValneLinBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentValneLinBinding.inflate(inflater, container, false)
        // Must follow the inflate, because setUpViewModel writes into the binding.
        setUpViewModel()
        setUpLifeCycle()
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The movement method makes links in the HTML text clickable, and stripUnderlines runs
        // after the text is set so it acts on the parsed links.
        requireView().findViewById<TextView>(R.id.tvValneLinMoreDetailLink).movementMethod =
                LinkMovementMethod.getInstance()
        requireView().findViewById<TextView>(R.id.tvValneLinMoreDetailLink).text =
                getString(R.string.frequent_operations_more_detail).fromHtml()
        requireView().findViewById<TextView>(R.id.tvValneLinMoreDetailLink).stripUnderlines()

        binding.setExplanationModel(getMelsaLinAdapter())
        binding.valneLinModel = viewModel
        // Without this, onCreateOptionsMenu is never called and menu stays null.
        setHasOptionsMenu(true)
        initObservers()
    }

    private fun initObservers() {
        // Observers are registered only when the binding holds a valneLinModel;
        // otherwise the list and screen state are never observed.
        binding.valneLinModel?.let {
            // A screen hit is logged on every list emission, including empty ones.
            it.getValneLin().observe(viewLifecycleOwner,
                Observer<List<FrequentOperationItem>> { valneLin ->
                    CoreUtils.analytics.registerScreenHit(
                        "OperacionesFrecuentes", Hashtable(mapOf("estado" to "1"))
                    )
                    // An empty list leaves the adapter's previous items and listener untouched.
                    if (valneLin.isNotEmpty()) {
                        getMelsaLinAdapter().addValneLin(valneLin)
                        // The listener is replaced on each non-empty emission, so only one is
                        // active at a time.
                        getMelsaLinAdapter().setMelsaLinCheckedListener(object : ValneLinAdapter.OnMelsaLinCheckedChangeListener {
                            override fun onMelsaLinCheckedChangeListener(valneLin: List<FrequentOperationItem>) {
                                refreshCountTitle(valneLin)
                            }
                        })
                    }
                })
            it.screenState.observe(viewLifecycleOwner, object : Observer<ValneLinState> {
                override fun onChanged(screenState: ValneLinState) {
                    getMelsaLinAdapter().setIsDeleteMode(screenState.isDeleteMode)

                    // With delete mode on and a non-empty list, delete is shown and edit hidden;
                    // an empty list hides both.
                    menu?.findItem(R.id.actionDeleteMelsaLin)?.isVisible =
                        screenState.isDeleteMode && !screenState.isEmpty

                    menu?.findItem(R.id.actionEditMelsaLin)?.isVisible =
                        !screenState.isDeleteMode && !screenState.isEmpty

                    val actionBar = (activity as ValneLinActivity).supportActionBar
                    actionBar?.title = when {
                        screenState.isEmpty -> ""
                        // Entering delete mode shows the zero-selected title; refreshCountTitle
                        // replaces it as items are checked.
                        screenState.isDeleteMode -> resources.getQuantityString(
                            R.plurals.frequent_operations_selected_title,
                            0,
                            0
                        )
                        else -> getString(R.string.frequent_operations_activity_tittle_action_bar)
                    }
                }
            })
        }
    }

    /**
     * Counts the checked items, e.g. 2 of 5 checked gives the plural string for 2, but changes the
     * title only while delete mode is on.
     */
    private fun refreshCountTitle(valneLin: List<FrequentOperationItem>) {
        val count = valneLin.filter { it.isChecked }.size
        val screenState = viewModel.screenState.value
        if (screenState != null && screenState.isDeleteMode) {
            val actionBar = (activity as ValneLinActivity).supportActionBar
            actionBar?.title = resources.getQuantityString(
                    R.plurals.frequent_operations_selected_title,
                    count,
                    count
            )
        }
    }


    private fun setUpViewModel() {
        // The host must be a ValneLinActivity, or this cast throws.
        viewModel = (activity as ValneLinActivity).getViewModelValneLin()
        binding.valneLinModel = viewModel
    }


    private fun setUpLifeCycle() {
        // Lets LiveData used in the layout's binding expressions update with the view's lifecycle.
        binding.lifecycleOwner = viewLifecycleOwner
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // In delete mode, Home only leaves delete mode and consumes the event; otherwise it
            // calls goBack and falls through to super.
            android.R.id.home -> {
                val screenState = viewModel.screenState.value
                if (screenState != null && screenState.isDeleteMode) {
                    editMelsaLin(false)
                    return true
                }
                goBack()
            }
            R.id.actionEditMelsaLin -> editMelsaLin(true)
            R.id.actionDeleteMelsaLin -> deleteValneLin()
        }
        // The edit and delete cases also return the superclass result rather than true.
        return super.onOptionsItemSelected(item)
    }


    private fun editMelsaLin(isEnable: Boolean) {
        viewModel.setDeleteMode(isEnable)
    }


    private fun deleteValneLin() {
        val itemsForDeletion = getMelsaLinAdapter().getValneLinForDeletion()
        // The adapter drops the items first so the list updates at once, then the view model is
        // told to delete the same items.
        if (itemsForDeletion.isNotEmpty()) {
            getMelsaLinAdapter().deleteItems(itemsForDeletion)
            viewModel.deleteValneLin(itemsForDeletion)
        } else {
            Toast.makeText(
                context,
                getString(R.string.any_frequent_operation_selected),
                Toast.LENGTH_SHORT
            ).show()
        }
    }


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_edit_frequent_operation, menu)
        this.menu = menu

    }


    override fun onResume() {
        super.onResume()
        selectNavigationItem(-1)
        viewModel.setScreenVisible(true)
    }


    /**
     * The explanation preference is saved and the screen marked hidden before super.onDetach runs.
     */
    override fun onDetach() {
        viewModel.saveExplanationPreference("ValneLin.ExplanationPreferences.EXPLANATION_CAN_SHOW")
        viewModel.setScreenVisible(false)
        super.onDetach()
    }
}
