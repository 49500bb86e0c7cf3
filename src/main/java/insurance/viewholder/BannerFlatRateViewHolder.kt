/*
 * Looks up a banner row's contract button and more-information text once, when the holder is
 * constructed.
 */
package insurance.viewholder

import android.view.View
import android.widget.TextView
import com.lanvoto.R

class BannerFlatRateViewHolder(view: View)
    : SegurosYZalbeTecViewHolder(view) {

    val activateButton: TextView = view.findViewById(R.id.boton_contratar)
    val moreInfo: TextView = view.findViewById(R.id.tv_mas_informacion)
}
