/*
 * Shows a bottom sheet of coverages that can each be switched on or off, built from a title and a
 * parcelable list that newInstance stores in the fragment arguments. onViewCreated fills the
 * layout from those arguments and passes each switch change from the configurator view to the
 * listener given to setOnCoverageChangeListener. The caller then reports the outcome back through
 * processStateChangeOk or processStateChangeError, which forward it to the same configurator. When
 * the sheet becomes fully expanded, its background is replaced by a rounded shape that keeps the
 * old colours, elevation and stroke.
 */
package app.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentManager
import com.elroro.CoreFacade
import com.lanvoto.R
import com.lanvoto.widgets.coberturasonoff.CoverageOnOffConfiguratorView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel

class CoverageOnOffDialogFragment : BottomSheetDialogFragment() {

    /**
     * Declared without a value, so a switch change that arrives before setOnCoverageChangeListener
     * has run throws when this is read.
     */
    private lateinit var onCoverageChangeListener: (String, Boolean) -> Unit
    /**
     * Read from the arguments on first access and then cached; it stays null when there are no
     * arguments or no title key.
     */
    val title by lazy { arguments?.getString(ARG_BOTTOM_SHEET_COBERTURAS_ONOFF_TITLE) }
    val coverageList: List<CoverageOnOffConfiguratorView.CoverageOnOffView>? by lazy {
        arguments?.getParcelableArrayList<CoverageOnOffConfiguratorView.CoverageOnOffView>(
            ARG_BOTTOM_SHEET_COBERTURAS_ONOFF_ITEMS
        )
    }

    companion object {

        const val ARG_BOTTOM_SHEET_COBERTURAS_ONOFF_TITLE = "ARG_BOTTOM_SHEET_COBERTURAS_ONOFF_TITLE"
        const val ARG_BOTTOM_SHEET_COBERTURAS_ONOFF_ITEMS = "ARG_BOTTOM_SHEET_COBERTURAS_ONOFF_ITEMS"

        /**
         * Title and list travel in the arguments bundle, which the fragment keeps when it is
         * recreated; the list is copied into an ArrayList because putParcelableArrayList accepts
         * only that type.
         */
        fun newInstance(title: String, coverageList: List<CoverageOnOffConfiguratorView.CoverageOnOffView>) =
            CoverageOnOffDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_BOTTOM_SHEET_COBERTURAS_ONOFF_TITLE, title)
                    putParcelableArrayList(ARG_BOTTOM_SHEET_COBERTURAS_ONOFF_ITEMS, ArrayList(coverageList))
                }
            }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_coverage_on_off_list_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        title?.let {
            view.findViewById<TextView>(R.id.textTitleOnOffCoverageBottomSheet)?.text = it
        }

        view.findViewById<ImageView>(R.id.imageCloseOnOffCoverageBottomSheet)?.setOnClickListener {
            dismiss()
        }

        // The configurator is filled, wired and made visible only when a list was passed;
        // otherwise it keeps whatever visibility the layout gives it.
        coverageList?.let { list ->
            view.findViewById<CoverageOnOffConfiguratorView>(R.id.onOffCoverageConfigurator).coverageList = list
            view.findViewById<CoverageOnOffConfiguratorView>(R.id.onOffCoverageConfigurator)
                .setSwitchEstadoCoberturaListener { coverageCode, switchEnabled ->
                    onCoverageChangeListener?.invoke(coverageCode, switchEnabled)
                }
            view.findViewById<CoverageOnOffConfiguratorView>(R.id.onOffCoverageConfigurator).visibility = View.VISIBLE
        }
    }

    override fun getTheme() = R.style.BottomSheetDialog_Rounded

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The callback runs on every change to the expanded state, so each expansion installs a
        // new rounded background.
        val dialog = super.onCreateDialog(savedInstanceState)
        (dialog as BottomSheetDialog).behavior.addBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Once fully expanded, replace the sheet background with the rounded shape
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    ViewCompat.setBackground(bottomSheet, createMaterialShapeDrawable(bottomSheet))
                }
            }
        })
        return dialog
    }

    fun setOnCoverageChangeListener(listener: (String, Boolean) -> Unit) {
        onCoverageChangeListener = listener
    }

    /**
     * Both forwarders find the configurator through requireView, so calling them before
     * onCreateView or after the view is destroyed throws IllegalStateException.
     */
    fun processStateChangeOk(result: CoverageOnOffConfiguratorView.CoverageOnOffView) {
        requireView().findViewById<CoverageOnOffConfiguratorView>(R.id.onOffCoverageConfigurator).processStateChangeOk(result)
    }

    fun processStateChangeError(coverageCode: String) {
        requireView().findViewById<CoverageOnOffConfiguratorView>(R.id.onOffCoverageConfigurator).processStateChangeError(coverageCode)
    }

    /**
     * Builds a drawable with the rounded shape appearance and copies fill, tint, elevation and
     * stroke from the current background, so only the corners change; the cast needs the sheet
     * background to already be a MaterialShapeDrawable.
     */
    private fun createMaterialShapeDrawable(bottomSheet: View): MaterialShapeDrawable {
        val shapeAppearanceModel = ShapeAppearanceModel
            .builder(context, 0, R.style.ShapeAppearanceBottomSheetDialog_Rounded)
            .build()

        val currentMaterialShapeDrawable = bottomSheet.background as MaterialShapeDrawable
        val newMaterialShapeDrawable = MaterialShapeDrawable(shapeAppearanceModel)
        newMaterialShapeDrawable.initializeElevationOverlay(context)
        newMaterialShapeDrawable.fillColor = currentMaterialShapeDrawable.fillColor
        newMaterialShapeDrawable.tintList = currentMaterialShapeDrawable.tintList
        newMaterialShapeDrawable.elevation = currentMaterialShapeDrawable.elevation
        newMaterialShapeDrawable.strokeWidth = currentMaterialShapeDrawable.strokeWidth
        newMaterialShapeDrawable.strokeColor = currentMaterialShapeDrawable.strokeColor
        return newMaterialShapeDrawable
    }

    /**
     * The screen event is registered before the sheet is added, once for each call to show.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        CoreFacade.registerEvent("ScrCardCoberturasOnOff")
        super.show(manager, tag)
    }
}
