/*
 * Shows a filterable list of beneficiaries in a RecyclerView, with check boxes for picking entries
 * to delete. The adapter keeps the full list and a filter string, and every count, bind and click
 * rebuilds the visible list from them, so positions always refer to the filtered view. Check state
 * lives on the BeneficiaryVO entries themselves. Check clicks and filter changes pass the whole
 * backing list to the registered listener.
 */
package beneficiaries

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import beneficiaries.ui.ItemBeneficiaryBinding
import model.BeneficiaryVO

internal class BeneficiariesAdapter : RecyclerView.Adapter<BeneficiariesAdapter.BeneficiaryViewHolder>() {

    /**
     * Holds every loaded entry whatever the filter; filteredList derives the visible subset from
     * it.
     */
    private val beneficiaries: MutableList<BeneficiaryVO> = mutableListOf()
    /**
     * Matched case-insensitively as a substring; the empty string matches every entry.
     */
    private var _filter: String = ""

    private var listener: OnBeneficiaryCheckedChangeListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BeneficiaryViewHolder {
        val binding = ItemBeneficiaryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return BeneficiaryViewHolder(binding)
    }

    override fun onBindViewHolder(holder: BeneficiaryViewHolder, position: Int) {
        // Position indexes the filtered list, matching getItemCount, not the backing list.
        val beneficiary = filteredList()[position]
        holder.bind(beneficiary)
        holder.bindCheckedListener(position)
    }

    override fun getItemCount(): Int = filteredList().size

    fun addBeneficiaries(beneficiariesList: List<BeneficiaryVO>) {
        // Replaces rather than appends; an empty input empties the adapter.
        beneficiaries.clear()
        beneficiaries.addAll(beneficiariesList)
        notifyDataSetChanged()
    }

    fun setIsDeleteMode(isDeleteMode: Boolean){

        // Resets all checks so each mode switch starts with nothing selected; the listener is not
        // called here.
        for (beneficiary in beneficiaries) {
            beneficiary.isDeleteMode = isDeleteMode
            beneficiary.isChecked = false
        }

        notifyDataSetChanged()
    }

    /**
     * Reads the backing list, so checked entries hidden by the current filter are still returned.
     */
    fun getBeneficiariesForDeletion() : List<BeneficiaryVO> = beneficiaries.filter { beneficiaryTmp -> beneficiaryTmp.isChecked }

    fun updateFilter(filter: String) {
        this._filter = filter

        // Clears every check, visible or hidden, before the listener receives the list.
        beneficiaries.map { beneficiaryVO -> beneficiaryVO.isChecked = false }

        updateBeneficiaries()
        notifyDataSetChanged()
    }

    // Entries without an alias or a name are always shown; others must match the filter in name or alias
    private fun filteredList(): MutableList<BeneficiaryVO> = beneficiaries.filter { beneficiary ->
        val alias = beneficiary.alias
        // The name matched here is the iban value. For example, filter "EN" matches alias "Rent"
        // because contains ignores case.
        val name = beneficiary.iban
        alias.isNullOrBlank() || name.isNullOrBlank() || name.contains(_filter, true) || alias.contains(_filter, true)
    }.toMutableList()

    fun setBeneficiaryCheckedListener(listener: OnBeneficiaryCheckedChangeListener) {
        this.listener = listener
    }

    private fun updateBeneficiaries() {
        // Does nothing until setBeneficiaryCheckedListener has been called.
        this.listener?.onBeneficiaryCheckedChangeListener(beneficiaries)
    }

    fun deleteItems(beneficiaresToDelete: List<BeneficiaryVO>) {
        for (beneficiary in beneficiaresToDelete) {
            // Each entry must be in beneficiaries. Otherwise indexOf gives -1 and removeAt throws.
            // The notified index is a position in the filtered list, as shown by the adapter.
            val shownIndex = filteredList().indexOf(beneficiary)
            // indexOf relies on BeneficiaryVO equality, so the first equal entry is removed.
            val index = beneficiaries.indexOf(beneficiary)
            beneficiaries.removeAt(index)
            // Entries the filter hides are removed without a notification.
            if (shownIndex >= 0) notifyItemRemoved(shownIndex)
        }
    }

    inner class BeneficiaryViewHolder(private val binding: ItemBeneficiaryBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(beneficiary: BeneficiaryVO) {
            binding.setItem(beneficiary)
            binding.executePendingBindings()
        }

        fun bindCheckedListener(position: Int) {

            binding.checkBox.setOnClickListener {
                // filteredList() builds a new list on each call, so the holder's current position
                // is resolved against the current filter. The check reaches the backing list only
                // because both lists share the same entry objects.
                val currentPosition = adapterPosition
                // A click during a layout change, when the holder has no position, is ignored.
                if (currentPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                val list = filteredList()
                val beneficiary = list[currentPosition]

                if (binding.checkBox.isChecked) {
                    beneficiary.isChecked = true
                    list[currentPosition] = beneficiary
                } else {
                    beneficiary.isChecked = false
                    list[currentPosition] = beneficiary
                }
                updateBeneficiaries()
            }

            binding.executePendingBindings()
        }
    }


    /**
     * Receives the full backing list, not only visible or checked entries.
     */
    interface OnBeneficiaryCheckedChangeListener {
        fun onBeneficiaryCheckedChangeListener(beneficiaries: List<BeneficiaryVO>)
    }
}
