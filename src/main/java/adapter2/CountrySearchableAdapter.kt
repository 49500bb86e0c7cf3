/*
 * Shows country prefix entries in a RecyclerView list with at most one row selected. The adapter
 * keeps the list, the checked position and the selected item. Each row's bind draws the flag and
 * formatted name and sets up a click that toggles selection, refreshes the previously checked row
 * and reports the item through onSelectedItem. Each row's checked state is worked out again from
 * preSelectedItem every time it is bound.
 */
package adapter2


import es.caixagalicia.activamovil.R
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.teldelix.widgets.components.inputPhoneViewWrapper.CountryPrefixVO
import app.databinding.layout.SearchableCountryBinding

class CountrySearchableAdapter(
    data: List<CountryPrefixVO>,
    var preSelectedItem: CountryPrefixVO? = null,
    var onSelectedItem: (CountryPrefixVO) -> Unit = {}
) : RecyclerView.Adapter<CountrySearchableAdapter.CountryViewHolder>() {

    private var items: List<CountryPrefixVO> = data
    // Index of the preselected item in the initial data, or -1 when there is none or indexOf does
    // not find it.
    var checkedPosition: Int = if (preSelectedItem != null) {
        data.indexOf(preSelectedItem!!)
    } else -1

    inner class CountryViewHolder(private val binding: SearchableCountryBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: CountryPrefixVO) {
            with(binding) {
                item.flag?.let {
                    countryIcon.setImageResource(it)
                }
                val countryName = root.context.getString(
                    R.string.country_placeholer,
                    item.name,
                    item.value
                )
                this.countryName.text = countryName

                val selectedItem = rootView
                selectedItem.setOnClickListener {
                    // Redraws the old row so its check mark is cleared.
                    notifyItemChanged(checkedPosition)
                    // Clicking the row that is already checked clears the selection:
                    // checkedPosition becomes -1 and preSelectedItem null. onSelectedItem still
                    // receives the item.
                    val isOtherPosition = checkedPosition != adapterPosition
                    selectedItem.isSelected = !selectedItem.isSelected && isOtherPosition
                    checkedPosition = if (isOtherPosition) adapterPosition else -1
                    preSelectedItem = if (isOtherPosition) item else null
                    onSelectedItem(item)
                }
                // Every rebind recomputes selection from preSelectedItem, which a click keeps in
                // step with checkedPosition.
                selectedItem.isSelected = indexOfItem(preSelectedItem) == adapterPosition
                checkedIcon.visibility = if (selectedItem.isSelected) View.VISIBLE else View.GONE
            }
        }
    }

    override fun onBindViewHolder(holder: CountryViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CountryViewHolder =
        CountryViewHolder(
            SearchableCountryBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )

    override fun getItemCount(): Int = items.size

    fun setData(data: List<CountryPrefixVO>) {
        items = data
        // checkedPosition is not recomputed here, but every rebound row finds its selection again
        // by looking up preSelectedItem in the new list.
        notifyDataSetChanged()
    }

    fun indexOfItem(item: CountryPrefixVO?): Int =
        if (item != null) items.indexOf(item) else -1

}
