package insurance.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lanvoto.R

/** Car insurance offer banners: the bank's image, or the plain banner while it loads or fails. */
class BannerSeguroAutoViewHolder(view: View) : SegurosYZalbeTecViewHolder(view) {
    val imageView: ImageView = view.findViewById(R.id.iv_banner)
    val loadingView: View = view.findViewById(R.id.pb_banner)
    val fallbackView: View = view.findViewById(R.id.cl_banner_defecto)
    val titleView: TextView = view.findViewById(R.id.tv_banner_titulo)
    val subtitleView: TextView = view.findViewById(R.id.tv_banner_subtitulo)
    val optionalView: View? = view.findViewById(R.id.tv_mas_informacion)
}
