/*
 * Draws one PIN slot from an inflated layout that holds a circle image and a text view. In dot
 * mode the circle's enabled state shows whether the slot is filled. In number mode the typed digit
 * takes the circle's place. Child views are looked up once and cached by id.
 */
package com.elroro.coreui.widgets.pincontainer


import es.caixagalicia.activamovil.R
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

class PinElement @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0): RelativeLayout(context, attrs, defStyle) {

    /**
     * Read in pixels and truncated to an Int when used as left and right padding.
     */
    private val padding: Float = context.resources.getDimension(R.dimen.pin_container_element_lateral_padding)

    /**
     * Tints the circle straight away. PinContainer sets this right after it creates the slot.
     */
    var tint = -1
        set(value) {
            field = value
            (findViewCached(R.id.pinElementCircle) as ImageView).setColorFilter(value)
        }

    var showNumber: Boolean = false

    /**
     * Created lazily on the first lookup.
     */
    private var viewCache: HashMap<Int, View?>? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_pin_element, this, true)

        (findViewCached(R.id.pinElementCircle) as ImageView).setColorFilter(tint)
        (findViewCached(R.id.pinElementCircle) as ImageView).isEnabled = false

        setPadding(padding.toInt(), 0, padding.toInt(), 0)
    }

    fun setText(string: String?) {
        if (showNumber) {
            // Null and empty strings are both treated as an empty slot.
            if (string == null || string == "") {
                (findViewCached(R.id.pinElementText) as TextView).text = ""
                (findViewCached(R.id.pinElementCircle) as ImageView).visibility = View.VISIBLE
                (findViewCached(R.id.pinElementText) as TextView).visibility = View.INVISIBLE
            } else {
                (findViewCached(R.id.pinElementText) as TextView).text = string
                (findViewCached(R.id.pinElementCircle) as ImageView).visibility = View.INVISIBLE
                (findViewCached(R.id.pinElementText) as TextView).visibility = View.VISIBLE
            }
        } else {
            (findViewCached(R.id.pinElementText) as TextView).text = ""
            (findViewCached(R.id.pinElementCircle) as ImageView).isEnabled = string != null && string != ""
            (findViewCached(R.id.pinElementText) as TextView).visibility = View.INVISIBLE
        }
    }

    /**
     * A null result is cached too, but it is looked up again on the next call because a null entry
     * counts as a miss.
     */
    fun findViewCached(id: Int): View? {
        if (viewCache == null)
            viewCache = HashMap()

        var view: View? = viewCache!![id]

        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }

        return view
    }

}
