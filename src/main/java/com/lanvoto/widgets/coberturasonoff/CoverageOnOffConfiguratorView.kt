/*
 * Hosts a RecyclerView of coverage rows. Its adapter is rebuilt from scratch whenever the list or
 * the switch listener changes, and is told whether a switch listener is set. With no switch
 * listener but a list click listener, the view takes every touch event from the rows and reports
 * ACTION_UP as a list click. Results of a switch change come back through updateCoverage or
 * revertCoverage, which let the current adapter refresh or reset a single row.
 */
package com.lanvoto.widgets.coberturasonoff

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * The list of a policy's on/off coverages. Read-only until a switch listener is set; from then on
 * each row carries a switch whose changes go to that listener.
 */
class CoverageOnOffConfiguratorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    enum class CoverageState { ENCENDIDO, APAGADO, PROTEGIDO }

    class CoverageOnOffView(private val code: String, private var title: String, private var subtitle: String,
                            private var state: String, private val amount: String) : Parcelable {
        /**
         * Not written to the parcel, so a coverage read back from a parcel starts active again.
         */
        private var active = true

        /**
         * Leaves title and amount as empty strings, which the parcel then carries as they are.
         */
        constructor(code: String, subtitle: String, state: String) : this(code, "", subtitle, state, "")

        fun coverageCode() = code
        fun title() = title
        fun subtitle() = subtitle
        fun state() = state
        fun amount() = amount
        fun isActive() = active
        fun setSubtitle(subtitle: String) { this.subtitle = subtitle }
        fun setState(state: String) { this.state = state }
        fun setActive(active: Boolean) { this.active = active }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(code); dest.writeString(title); dest.writeString(subtitle); dest.writeString(state); dest.writeString(amount)
        }

        override fun describeContents() = 0

        companion object CREATOR : Parcelable.Creator<CoverageOnOffView> {
            /**
             * Reads the five strings in the order writeToParcel wrote them; changing the order in
             * only one of the two would swap fields.
             */
            override fun createFromParcel(p: Parcel) = CoverageOnOffView(p.readString()!!, p.readString()!!, p.readString()!!, p.readString()!!, p.readString()!!)
            override fun newArray(size: Int) = arrayOfNulls<CoverageOnOffView>(size)
        }
    }

    private val recycler = RecyclerView(context).also {
        it.layoutManager = LinearLayoutManager(context)
        // Added while the view is constructed, so the list exists before any setter runs.
        addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }
    private var switchListener: ((String, Boolean) -> Unit)? = null
    private var listClickListener: (() -> Unit)? = null
    private var adapter: CoverageOnOffItemAdapter? = null

    var coverageList: List<CoverageOnOffView> = emptyList()
        set(value) {
            field = value
            rebuild()
        }

    fun setSwitchEstadoCoberturaListener(listener: (String, Boolean) -> Unit) {
        switchListener = listener
        // The rebuild gives the new adapter the new mode, so setting the listener before or after
        // the list gives the same rows.
        rebuild()
    }

    fun setOnListClickListener(listener: () -> Unit) {
        listClickListener = listener
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Only in read-only mode with a click listener: returning true keeps the event from the
        // rows, and the list click is reported on ACTION_UP.
        if (switchListener == null && listClickListener != null) {
            if (ev.action == MotionEvent.ACTION_UP) listClickListener?.invoke()
            return true
        }
        return super.onInterceptTouchEvent(ev)
    }

    fun updateCoverage(coverage: CoverageOnOffView) = processStateChangeOk(coverage)

    fun revertCoverage(coverageCode: String) = processStateChangeError(coverageCode)

    fun processStateChangeOk(coverage: CoverageOnOffView) {
        // The adapter returns the position of the updated row, and only that row is redrawn;
        // before the first rebuild there is no adapter and nothing happens.
        adapter?.let { it.notifyItemChanged(it.updateCoverageItemState(coverage)) }
    }

    fun processStateChangeError(coverageCode: String) {
        // The adapter resets that row's switch after a failed change; before the first rebuild
        // this does nothing.
        adapter?.resetCoverageItemChecked(coverageCode)
    }

    private fun rebuild() {
        // The adapter gets a copy of the list, so changes made inside it do not touch
        // coverageList; the lambda reads switchListener when it runs instead of keeping the value
        // it had at build time.
        adapter = CoverageOnOffItemAdapter(switchListener != null, coverageList.toMutableList()) { code, checked ->
            switchListener?.invoke(code, checked)
        }
        recycler.adapter = adapter
    }
}
