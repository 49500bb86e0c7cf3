/*
 * Sets an ImageView's drawable from a resource id, leaving the view unchanged when the id is -1.
 */
package core.databinding

import android.widget.ImageView

object DataBindingAdapter {

    @JvmStatic
    fun setImageViewResource(view: ImageView, resId: Int) {
        if(resId != -1) {
            view.setImageResource(resId)
        }
    }
}
