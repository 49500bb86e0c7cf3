/*
 * Data binding adapters that set the favorite option's text and visibility from a GenericFavInfo.
 */
package com.elroro.coreui.operationsuccess

import android.view.View
import android.widget.TextView
import androidx.databinding.BindingAdapter
import com.elroro.R
import coreutils.CoreUtils

object GenericSuccessBindingAdapters {

    @JvmStatic
    @BindingAdapter("bind:addNewOrUpdate")
    fun getFavOptionText(tv: TextView, gfi: GenericFavInfo?) {
        // A non-null id selects the update text; null info or a null id selects the add text.
        tv.text = if (gfi?.id != null) {
            tv.context.getString(R.string.update_operation_to_fav)
        } else {
            tv.context.getString(R.string.add_operation_to_fav)
        }
    }

    @JvmStatic
    @BindingAdapter("bind:canSaveFavorite")
    fun setCanSaveFavourite(view: View, genericFavInfo: GenericFavInfo?) {
        // Null info hides the view; otherwise the view shows only when the configuration supports
        // favourites.
        genericFavInfo?.run {
            view.visibility = if (CoreUtils.configuration.supportsFavourites()) View.VISIBLE else View.GONE
        } ?: run {
            view.visibility = View.GONE
        }
    }
}
