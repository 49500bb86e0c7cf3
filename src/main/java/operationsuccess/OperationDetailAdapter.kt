/*
 * Binds a fixed list of OperationDetailModel rows, using one item_operation_detail layout per row.
 * Every bind sets the visibility of each view in both branches, because RecyclerView reuses
 * holders across rows and would otherwise keep the last row's state.
 */
package operationsuccess

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import es.caixagalicia.activamovil.R

/** Shows an operation's detail rows: a divider row shows only its line, the others their icon (when given), label and value. */
class OperationDetailAdapter(private val details: List<OperationDetailModel>) :
    RecyclerView.Adapter<OperationDetailAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.ivOperationDetailIcon)
        val title: TextView = view.findViewById(R.id.tvOperationDetailTitle)
        val value: TextView = view.findViewById(R.id.tvOperationDetailValue)
        val divider: View = view.findViewById(R.id.vOperationDetailDivider)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_operation_detail, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val detail = details[position]
        // A divider row shows its line and hides the title and value. The texts are still assigned
        // below, but they stay invisible.
        holder.divider.visibility = if (detail.isDivider) View.VISIBLE else View.GONE
        holder.title.visibility = if (detail.isDivider) View.GONE else View.VISIBLE
        holder.value.visibility = if (detail.isDivider) View.GONE else View.VISIBLE
        holder.title.text = detail.title
        holder.value.text = detail.value
        // Hiding the icon when iconId is null keeps a reused holder from showing the image of a
        // previous row.
        if (detail.iconId != null) {
            holder.icon.setImageResource(detail.iconId)
            holder.icon.visibility = View.VISIBLE
        } else {
            holder.icon.visibility = View.GONE
        }
    }

    /**
     * The list is read exactly as given, and this adapter sends no change notifications.
     */
    override fun getItemCount() = details.size
}
