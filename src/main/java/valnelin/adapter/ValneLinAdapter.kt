/*
 * Shows a list of FrequentOperationItem rows in a RecyclerView and tracks which rows are checked
 * for deletion. addValneLin replaces the list, and setIsDeleteMode sets every item's delete flag
 * and clears its check. Each checkbox click writes the new state into the item and hands the whole
 * list to the registered listener. getValneLinForDeletion then gathers the checked items, which
 * deleteItems removes with per-row notifications. State lives on the items themselves, so it
 * survives view recycling.
 */
package valnelin.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.valnelin.binding.ItemMelsaLinBinding
import model.FrequentOperationItem

class ValneLinAdapter :
    RecyclerView.Adapter<ValneLinAdapter.MelsaLinViewHolder>() {

    /**
     * Items are changed in place, so isChecked and isDeleteMode stay set when rows are rebound.
     */
    private val valneLin = mutableListOf<FrequentOperationItem>()

    private var listener: OnMelsaLinCheckedChangeListener? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MelsaLinViewHolder {
       val binding = ItemMelsaLinBinding.inflate(LayoutInflater.from(parent.context), parent, false )

        return  MelsaLinViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return valneLin.size
    }

    override fun onBindViewHolder(holder: MelsaLinViewHolder, position: Int) {
        holder.bind(valneLin[position])
        // Holders are recycled, so the click listener is set again on every bind.
        holder.bindCheckedListener(position)
    }

    fun addValneLin(valneLinList: List<FrequentOperationItem>){
        valneLin.clear()
        valneLin.addAll(valneLinList)
        notifyDataSetChanged()
    }

    fun setIsDeleteMode(isDeleteMode: Boolean){
        valneLin.forEach {
            it.isDeleteMode = isDeleteMode
            // Clearing checks here means each switch into or out of delete mode starts with
            // nothing selected.
            it.isChecked = false
        }
        notifyDataSetChanged()
    }

    fun getValneLinForDeletion(): List<FrequentOperationItem>{
        return valneLin.filter { it.isChecked }
    }

    fun setMelsaLinCheckedListener(listener: OnMelsaLinCheckedChangeListener){
        this.listener = listener
    }

    // Passes the whole current list to the listener after a check change.
    private fun updateBeneficiaries(){
        listener?.let {
            it.onMelsaLinCheckedChangeListener(valneLin)
        }
    }

    fun deleteItems(valneLinToDelete : List<FrequentOperationItem>){
       valneLinToDelete.forEach {
           // Items are found by equality in the shrinking list. Deleting [A, C] from [A, B, C]
           // removes index 0 first, and C then sits at index 1.
           val index = valneLin.indexOf(it)
           valneLin.removeAt(index)
           notifyItemRemoved(index)
       }
    }

    inner class MelsaLinViewHolder(private val binding : ItemMelsaLinBinding): RecyclerView.ViewHolder(binding.root) {

        fun bind(melsaLin: FrequentOperationItem){
            binding.setItem(melsaLin)
            binding.executePendingBindings()
        }

        fun bindCheckedListener(position: Int){
            binding.checkBox.setOnClickListener {
                val checkBox = binding.checkBox
                // The item comes from the holder's current position at click time, and the checkbox
                // state after the click becomes that item's isChecked flag.
                val currentPosition = adapterPosition
                if (currentPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                val valneLinPosition = valneLin[currentPosition]

                if(checkBox.isChecked){
                    valneLinPosition.isChecked = true
                    valneLin[currentPosition] = valneLinPosition
                } else{
                    valneLinPosition.isChecked = false
                    valneLin[currentPosition] = valneLinPosition
                }
                updateBeneficiaries()
            }
            binding.executePendingBindings()
        }


    }
    interface OnMelsaLinCheckedChangeListener{
        /**
         * Receives every item, checked or not, so callers filter by isChecked.
         */
        fun onMelsaLinCheckedChangeListener(valneLin : List<FrequentOperationItem>)
    }
}
