/*
 * Binds each OperationItem of a list the caller supplies to an inflated row, hiding the body and
 * icon views when they are missing. An item's enabled flag both disables the row view and is
 * checked again on tap. update edits matching items in place and asks RecyclerView to rebind only
 * their positions.
 */
package home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanvoto.R
import home.model.OperationItem
import home.model.OperationType

/** Rows of a policy's manage menu; a tap on an enabled row runs its action. */
class OperationsAdapter(private val context: Context, private val operations: List<OperationItem>) :
    RecyclerView.Adapter<OperationsAdapter.OperationViewHolder>() {

    class OperationViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.iv_operacion_icono)
        val title: TextView = view.findViewById(R.id.tv_operacion_titulo)
        val body: TextView = view.findViewById(R.id.tv_operacion_texto)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OperationViewHolder =
        OperationViewHolder(LayoutInflater.from(context).inflate(R.layout.item_operacion_seguro, parent, false))

    override fun onBindViewHolder(holder: OperationViewHolder, position: Int) {
        val item = operations[position]
        holder.title.text = item.title
        holder.body.text = item.body
        // A null body and an empty body both hide the text view, and GONE also frees its space in
        // the row.
        holder.body.visibility = if (item.body.isNullOrEmpty()) View.GONE else View.VISIBLE
        item.icon?.let { holder.icon.setImageResource(it) }
        // Visibility is set on every bind because holders are reused: a row without an icon would
        // otherwise keep showing the icon of a recycled row.
        holder.icon.visibility = if (item.icon == null) View.GONE else View.VISIBLE
        holder.itemView.isEnabled = item.enabled
        holder.itemView.setOnClickListener { if (item.enabled) item.action(it) }
    }

    override fun getItemCount(): Int = operations.size

    /** Changes the body and state of the rows of one kind. */
    fun update(actionType: OperationType, newBody: String, newState: Boolean) {
        // Every item of the given type is changed, not just the first; when no item matches,
        // nothing is redrawn.
        operations.forEachIndexed { index, item ->
            if (item.type == actionType) {
                item.body = newBody
                item.enabled = newState
                notifyItemChanged(index)
            }
        }
    }
}
