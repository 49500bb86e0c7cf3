package insurance.viewholder

import android.view.View
import android.widget.TextView
import com.lanvoto.R

/** Small and large on/off offer banners; only the large one has the optional link. */
class BannerSegurosOnOffViewHolder(view: View) : SegurosYZalbeTecViewHolder(view) {
    val container: View = view.findViewById(R.id.cl_banner_onoff)
    val zeroText: TextView = view.findViewById(R.id.tv_cuota)
    val amountText: TextView = view.findViewById(R.id.tv_cuota_decimal)
    val optionalText: TextView? = view.findViewById(R.id.tv_mas_informacion)
}
