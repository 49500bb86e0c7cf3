package insurance.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lanvoto.R

/** The row holding the nested list of the customer's on/off insurances (seguros_onoff_row). */
class SegurosOnOffViewHolder(view: View) : SegurosYZalbeTecViewHolder(view) {
    val recyclerView: RecyclerView = view.findViewById(R.id.rv_seguros_onoff)
}
