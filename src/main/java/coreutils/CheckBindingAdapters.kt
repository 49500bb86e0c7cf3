package coreutils

import android.view.View
import androidx.databinding.BindingAdapter

/** Binding adapters that show a view when its flag is true and remove it (GONE) otherwise; a null flag hides it. */
object CheckBindingAdapters {

    @JvmStatic
    @BindingAdapter("visibility")
    fun setVisibility(view: View, visible: Boolean?) {
        view.visibility = if (visible == true) View.VISIBLE else View.GONE
    }

    @JvmStatic
    @BindingAdapter("visible")
    fun setVisible(view: View, visible: Boolean) = setVisibility(view, visible)
}
