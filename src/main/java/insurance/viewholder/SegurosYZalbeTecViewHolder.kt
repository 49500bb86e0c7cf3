package insurance.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Base of the rows of the insurance position list (SegurosYZalbeTecAdapter). */
open class SegurosYZalbeTecViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
