/*
 * Builds the sheet's views in code: a vertical LinearLayout with a switch, a spinner and an accept
 * button. newInstance puts the PeriodicConfig in the arguments bundle and onCreateView reads it
 * back. The result goes only through the field set by setOnSelectedListener, so that must be
 * called on the instance. Accepting writes the switch and spinner state into the config read from
 * the arguments, passes it on and dismisses.
 */
package es.allatro.bancamovil.operations.transferencias

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Spinner
import androidx.appcompat.widget.SwitchCompat
import com.elroro.vo.PeriodicConfig
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import es.caixagalicia.activamovil.R

/**
 * Bottom sheet where the user switches periodic sending on or off and picks one of the
 * periodicities the bank offers; accepting hands the updated config to the listener.
 */
class PeriodicDialogFragment : BottomSheetDialogFragment() {

    /**
     * Null until setOnSelectedListener is called; accepting then still dismisses but reports
     * nothing.
     */
    private var onSelected: ((PeriodicConfig) -> Unit)? = null

    companion object {
        private const val ARG_CONFIG = "PERIODIC_CONFIG"

        fun newInstance(config: PeriodicConfig?): PeriodicDialogFragment {
            val fragment = PeriodicDialogFragment()
            fragment.arguments = Bundle().apply { putSerializable(ARG_CONFIG, config) }
            return fragment
        }
    }

    fun setOnSelectedListener(listener: (PeriodicConfig) -> Unit) {
        onSelected = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val config = arguments?.getSerializable(ARG_CONFIG) as PeriodicConfig?
        val root = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        val activeSwitch = SwitchCompat(requireContext()).apply {
            id = R.id.periodicSwitch
            setText(R.string.periodic_sending)
            isChecked = config?.isActive ?: false
        }
        val periods = Spinner(requireContext()).apply {
            id = R.id.periodicSpinner
            // ArrayAdapter shows each periodicity's toString(); a null config gives an empty
            // spinner.
            adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, config?.periodicities ?: arrayListOf())
            // Selects the offered periodicity whose codigo matches the current one: with offered
            // codes A, B, C and current B it selects 1. An unmatched code gives -1, raised to 0,
            // the first entry.
            config?.periodicity?.let { p -> setSelection(config.periodicities.indexOfFirst { it.codigo == p.codigo }.coerceAtLeast(0)) }
        }
        val accept = Button(requireContext()).apply {
            id = R.id.periodicAccept
            setText(android.R.string.ok)
            setOnClickListener {
                if (config != null) {
                    config.isActive = activeSwitch.isChecked
                    // Switching off clears the periodicity. getOrNull also gives null when nothing
                    // is selected, as an empty spinner reports position -1.
                    config.periodicity = if (activeSwitch.isChecked) config.periodicities.getOrNull(periods.selectedItemPosition) else null
                    onSelected?.invoke(config)
                }
                dismiss()
            }
        }
        root.addView(activeSwitch)
        root.addView(periods)
        root.addView(accept)
        return root
    }
}
