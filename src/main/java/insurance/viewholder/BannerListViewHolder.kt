package insurance.viewholder

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.lanvoto.R

/** The row paging through the offer banners (seguros_onoff_lista_banner_row). */
class BannerListViewHolder(view: View) : SegurosYZalbeTecViewHolder(view) {
    val viewPager: ViewPager2 = view.findViewById(R.id.vp_banners)
}
