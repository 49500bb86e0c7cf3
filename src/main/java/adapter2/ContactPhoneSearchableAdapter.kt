/*
 * Shows contacts in a RecyclerView with single-choice selection, each row showing a photo or a
 * coloured initial, the name and the first phone number. Clicking a row selects it, clicking the
 * selected row again clears the selection, and onSelectedItem gets the clicked contact in both
 * cases. The click handler keeps checkedPosition and preSelectedItem in step, and setDataList
 * swaps the list and redraws every row.
 */
package adapter2

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.teldelix.widgets.utils.AvatarColors
import com.teldelix.widgets.utils.getContactBitmapFromURI
import app.databinding.layout.SearchableContactBinding
import com.teldelix.widgets.components.activities.searchable.model.ContactVO

class ContactPhoneSearchableAdapter(
    var data: List<ContactVO>,
    var preSelectedItem: ContactVO? = null,
    var onSelectedItem: (ContactVO) -> Unit = {}
) : RecyclerView.Adapter<ContactPhoneSearchableAdapter.ContactPhoneSearchableVH>() {

    // Holds the selected row's index, or -1 when nothing is selected.
    var checkedPosition = -1

    init { checkedPosition = getPreSelectedIndex(preSelectedItem) }

    // indexOf matches by equality, so a value equal to a listed contact finds its row; null or an
    // absent value gives -1.
    fun getPreSelectedIndex(value: ContactVO?): Int = value?.let { data.indexOf(it) } ?: -1

    fun setDataList(data: List<ContactVO>) {
        this.data = data
        // checkedPosition is left as it is, and rebound rows take their highlight from
        // preSelectedItem.
        notifyDataSetChanged()
    }

    inner class ContactPhoneSearchableVH(val binding: SearchableContactBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: ContactVO) {
            val context = binding.root.context
            val photoUri = Uri.parse(item.photo)
            val photoBitmap = getContactBitmapFromURI(context, photoUri)

            when {
                photoBitmap != null -> {
                    binding.userImage.setImageBitmap(photoBitmap)
                    binding.userProfileText.visibility = View.GONE
                }
                else -> {
                    // Hashing the name gives the same name the same avatar colour on every bind.
                    val colorIndex = item.name.hashCode()
                    binding.userProfileText.background = AvatarColors.drawableFor(colorIndex)
                    // Needs a non-empty name.
                    binding.userProfileText.text = item.name.first().toString()
                    binding.userProfileText.visibility = View.VISIBLE
                }
            }

            binding.userNameText.text = item.name
            // Needs at least one phone number.
            binding.userPhoneText.text = item.phoneNumbers[0]

            binding.rootView.setOnClickListener {
                // Redraws the previously selected row so its highlight clears.
                notifyItemChanged(checkedPosition)
                val isOtherItem = checkedPosition != adapterPosition
                // Clicking row 2 while row 2 is selected gives isOtherItem false, so the row is
                // unhighlighted and checkedPosition becomes -1.
                binding.rootView.isSelected = !binding.rootView.isSelected && isOtherItem
                checkedPosition = if (isOtherItem) adapterPosition else -1
                preSelectedItem = if (isOtherItem) item else null
                onSelectedItem(item)
            }
            // Rebinding resets the highlight from preSelectedItem, which a click keeps in step
            // with checkedPosition.
            binding.rootView.isSelected = getPreSelectedIndex(preSelectedItem) == adapterPosition
        }
    }

    override fun getItemCount(): Int = data.size
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ContactPhoneSearchableVH = ContactPhoneSearchableVH(SearchableContactBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    override fun onBindViewHolder(holder: ContactPhoneSearchableVH, position: Int) = holder.bind(data[position])
}
