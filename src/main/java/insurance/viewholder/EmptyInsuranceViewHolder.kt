/*
 * Finds the catalogue button of an empty-list row once, when the holder is constructed.
 */
package insurance.viewholder

import android.view.View
import android.widget.TextView
import com.lanvoto.R

class EmptyInsuranceViewHolder(view: View)
    : SegurosYZalbeTecViewHolder(view) {

    val catalogButton: TextView = view.findViewById(R.id.boton_catalogo)
}
