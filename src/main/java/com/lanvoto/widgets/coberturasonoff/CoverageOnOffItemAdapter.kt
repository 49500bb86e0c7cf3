/*
 * Shows a list of coverage items in a RecyclerView, in one of two row layouts chosen once by the
 * configurable flag. onCreateViewHolder inflates the layout, and CoverageViewHolder.bind fills in
 * the title and a state icon, or in configurable rows the subtitle, switch, animation and
 * activation text. In configurable mode, onBindViewHolder also wires the switch so a tap reports
 * the coverage code and new checked value to switchListener. coverageList is shared by every
 * method, and of its three mutators only resetCoverageItemChecked calls notifyItemChanged.
 */
package com.lanvoto.widgets.coberturasonoff

import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanvoto.R
import com.airbnb.lottie.LottieAnimationView

class CoverageOnOffItemAdapter(private val configurable: Boolean,
                               private var coverageList: MutableList<CoverageOnOffConfiguratorView.CoverageOnOffView>,
                               val switchListener: (String, Boolean) -> Unit
) : RecyclerView.Adapter<CoverageOnOffItemAdapter.CoverageViewHolder>() {

    class CoverageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The configurable flag must match the one used in onCreateViewHolder, because each branch
         * looks up view ids from only one of the two layouts.
         */
        fun bind(coverageItem: CoverageOnOffConfiguratorView.CoverageOnOffView, configurable: Boolean) {
            if (configurable) {
                processConfigurableCoverage(itemView, coverageItem)
            } else {
                processCoverage(itemView, coverageItem)
            }
        }

        private fun processConfigurableCoverage(view: View, coverageItem: CoverageOnOffConfiguratorView.CoverageOnOffView) {
            view.findViewById<TextView>(R.id.coverageConfigurableTitle).setText(coverageItem.title())
            view.findViewById<TextView>(R.id.coverageConfigurableSubtitle).setText(coverageItem.subtitle())
            // The switch is checked only for ENCENDIDO, so both APAGADO and PROTEGIDO rows show it
            // off.
            view.findViewById<Switch>(R.id.coverageStateSwitch).isChecked = coverageItem.state() == CoverageOnOffConfiguratorView.CoverageState.ENCENDIDO.name
            // Any state string other than the three known names falls back to the disabled
            // animation.
            view.findViewById<LottieAnimationView>(R.id.imgCoverageStateConfigurable).setAnimation(
                when {
                    (coverageItem.state() == CoverageOnOffConfiguratorView.CoverageState.ENCENDIDO.name) -> "onoff-mini-status-enabled.json"
                    (coverageItem.state() == CoverageOnOffConfiguratorView.CoverageState.APAGADO.name) -> "onoff-mini-status-disabled.json"
                    (coverageItem.state() == CoverageOnOffConfiguratorView.CoverageState.PROTEGIDO.name) -> "onoff-mini-status-disabled-time.json"
                    else -> {"onoff-mini-status-disabled.json"}
                }
            )
            // isActive is false after updateCoverageItemState, so the animation plays. It is true
            // after resetCoverageItemChecked, so the row jumps straight to the last frame
            // (progress 1).
            if (!coverageItem.isActive()) {
                view.findViewById<LottieAnimationView>(R.id.imgCoverageStateConfigurable).playAnimation()
            } else {
                view.findViewById<LottieAnimationView>(R.id.imgCoverageStateConfigurable).setProgress(1f)
            }
            view.findViewById<TextView>(R.id.coverageConfigurableActiveText).let {
                // The two-argument fromHtml with FROM_HTML_MODE_LEGACY is only available from API
                // 24 (N). Older devices use the one-argument form.
                it.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(it.resources.getString(R.string.cobertura_on_off_activar, coverageItem.amount()), Html.FROM_HTML_MODE_LEGACY)
                } else {
                    Html.fromHtml(it.resources.getString(R.string.cobertura_on_off_activar, coverageItem.amount()))
                }
                // The activation text with the amount is shown only for APAGADO rows.
                it.visibility = if (coverageItem.state() == CoverageOnOffConfiguratorView.CoverageState.APAGADO.name) { View.VISIBLE } else { View.GONE }
            }
        }

        private fun processCoverage(view: View, coverageItem: CoverageOnOffConfiguratorView.CoverageOnOffView) {
            view.findViewById<TextView>(R.id.coverageTitle).setText(coverageItem.title())
            view.findViewById<ImageView>(R.id.imgCoverageState).setBackgroundResource(
                when {
                    (coverageItem.state() == CoverageOnOffConfiguratorView.CoverageState.ENCENDIDO.name) -> R.drawable.ic_check_cobertura_on_off
                    (coverageItem.state() == CoverageOnOffConfiguratorView.CoverageState.APAGADO.name) -> R.drawable.ic_poweroff_cobertura_on_off
                    (coverageItem.state() == CoverageOnOffConfiguratorView.CoverageState.PROTEGIDO.name) -> R.drawable.ic_time_cobertura_on_off
                    else -> R.drawable.ic_poweroff_cobertura_on_off
                }
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CoverageViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view = LayoutInflater.from(parent.context).inflate(if (configurable) { R.layout.item_coverage_configurable_on_off } else { R.layout.item_coverage_on_off }, parent, false)
        return CoverageViewHolder(view)
    }

    override fun onBindViewHolder(holder: CoverageViewHolder, position: Int) {
        val item = coverageList[position]
        holder.bind(item, configurable)
        with(holder.itemView) {
            if (configurable) {
                // The switch is toggled by hand on release and the touch is always consumed
                findViewById<Switch>(R.id.coverageStateSwitch).setOnTouchListener(View.OnTouchListener { v, event ->
                    if (event.action == MotionEvent.ACTION_UP) {
                        (v as Switch).let { switch ->
                            switch.isChecked = !switch.isChecked
                            // item is captured when the row is bound, so the code reported is the
                            // one for that binding.
                            switchListener(item.coverageCode(), switch.isChecked)
                        }
                    }
                    return@OnTouchListener true
                })
                // Both branches set visibility because recycled rows keep their old value. With 3
                // items, only position 2 hides its divider.
                if (position == itemCount - 1) {
                    findViewById<View>(R.id.coverageItemDivider).visibility = View.GONE
                } else {
                    findViewById<View>(R.id.coverageItemDivider).visibility = View.VISIBLE
                }
            }
        }
    }

    override fun getItemCount(): Int = coverageList.size

    /**
     * The old list is emptied and then replaced by a copy of newCoverageList, so later edits to
     * the argument do not reach the adapter. Nothing is notified here.
     */
    fun updateCoverageList(newCoverageList: List<CoverageOnOffConfiguratorView.CoverageOnOffView>) {
        coverageList.clear()
        coverageList = newCoverageList.toMutableList()
    }

    /**
     * Returns the index that was found. A code that is not in the list gives -1, and the index
     * access then throws. Clearing the active flag makes the next bind play the animation, but the
     * caller must notify the change.
     */
    fun updateCoverageItemState(newCoverageItemState: CoverageOnOffConfiguratorView.CoverageOnOffView) = coverageList.indexOfFirst { it.coverageCode() == newCoverageItemState.coverageCode() }.also {
        coverageList[it].apply {
            setSubtitle(newCoverageItemState.subtitle())
            setState(newCoverageItemState.state())
            setActive(false)
        }
    }

    /**
     * Also throws for an unknown code. The item is marked active and rebound, so its animation is
     * shown at its last frame.
     */
    fun resetCoverageItemChecked(coverageCode: String) {
        val position = coverageList.indexOfFirst { it.coverageCode() == coverageCode }
        coverageList[position].setActive(true)
        notifyItemChanged(position)
    }
}
