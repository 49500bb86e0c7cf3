/*
 * Shows loan rows in a RecyclerView. setItems replaces the whole list. Each new holder inflates
 * item_overview_loan through data binding with the shared listener, and each bind hands the row's
 * ItemData to its card.
 */
package app.presentation.events

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import app.databinding.details.LoanCardBinding
import app.ui.models.ItemData
import es.caixagalicia.activamovil.R

/**
 * Loan cards (item_overview_loan); a tapped card goes to the listener.
 */
class LoansAdapter(private val listener: LoanEventHandler) : RecyclerView.Adapter<LoansAdapter.LoanHolder>() {

    private val items = ArrayList<ItemData>()

    /**
     * Copies the given rows into the adapter's own list, so later changes to the caller's list
     * show only after another call. notifyDataSetChanged then redraws every row.
     */
    fun setItems(list: List<ItemData>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LoanHolder {
        val binding: LoanCardBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.context),
            R.layout.item_overview_loan, parent, false)
        binding.setListener(listener)
        return LoanHolder(binding)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: LoanHolder, position: Int) {
        holder.binding.setLoan(items[position])
        // Applies the new item to the card within this bind, before the row is laid out.
        holder.binding.executePendingBindings()
    }

    class LoanHolder(val binding: LoanCardBinding) : RecyclerView.ViewHolder(binding.root)
}
