/*
 * Shows one account row with an icon, three text lines, a background and a direction arrow, each
 * backed by a property whose setter writes straight into the inflated binding. XML attributes are
 * read once after inflation and assigned through those setters, and the current value is kept when
 * an attribute is absent. Both icon properties target the same image view, so the one assigned
 * last is the one that appears.
 */
package com.teldelix.widgets.components.account

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import coreutils.CountryResources
import com.teldelix.widgets.utils.withStyledAttributes
import com.teldelix.widgetsdemo.R
import app.databinding.layout.SimpleAccountBinding

class SimpleAccountView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    iconAccountFilled: Int = R.drawable.ic_bank_braroto,
    iconAccountEmpty: Int = R.drawable.ic_add_account,
    sourceBackground: Int = R.drawable.account_top_border_view,
    isFrom: Boolean = true
): FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Must be inflated before setAttributes runs, because every setter below dereferences it.
     */
    private val binding: SimpleAccountBinding

    /**
     * Property initializers bypass the setters, so these defaults reach the views only when
     * setAttributes reassigns them, which happens only for a non-null attrs.
     */
    var iconAccountFilled: Drawable? = ContextCompat.getDrawable(context, iconAccountFilled)
        set(value) {
            field = value
            binding.iconImage.setImageDrawable(field)
        }
    /**
     * Shares iconImage with iconAccountFilled, so assigning either one replaces what the other
     * showed.
     */
    var iconAccountEmpty: Drawable? = ContextCompat.getDrawable(context, iconAccountEmpty)
        set(value) {
            field = value
            binding.iconImage.setImageDrawable(field)
        }
    var firstLineText: String = "Desde"
        set(value) {
            field = value
            binding.firstLineText.text = value
        }
    var secondLineText: String = "Selecciona una cuenta o tarjeta"
        set(value) {
            field = value
            binding.secondLineText.text = value
        }
    var thirdLineText: String = ""
        set(value) {
            field = value
            binding.thirdLineText.text = value
        }
    var accountBackground: Drawable? = ContextCompat.getDrawable(context, sourceBackground)
        set(value) {
            field = value
            binding.mainLayout.background = field
        }

    /**
     * Null is stored without touching the arrows. True shows the from-arrow, and false shows the
     * to-group.
     */
    var isFrom: Boolean? = isFrom
        set(value) {
            field = value
            value?.let {
                if (it) showArrowFrom() else showArrowTo()
            }
        }

    init {
        binding = SimpleAccountBinding.inflate(LayoutInflater.from(context), this, true)
        setAttributes(attrs)
    }

    private fun setAttributes(attrs: AttributeSet?) {
        attrs?.let {
            context.withStyledAttributes(it, R.styleable.SimpleAccountView) {
                // Order matters here: iconAccountEmpty is assigned after iconAccountFilled. After
                // inflation from XML, iconImage ends up holding the iconAccountEmpty drawable,
                // even when both attributes are set.
                iconAccountFilled = getDrawable(
                    R.styleable.SimpleAccountView_iconAccountFilled
                ) ?: iconAccountFilled
                iconAccountEmpty = getDrawable(
                    R.styleable.SimpleAccountView_iconAccountEmpty
                ) ?: iconAccountEmpty
                firstLineText = getString(
                    R.styleable.SimpleAccountView_firstLineText
                ) ?: firstLineText
                secondLineText = getString(
                    R.styleable.SimpleAccountView_secondLineText
                ) ?: secondLineText
                thirdLineText = getString(
                    R.styleable.SimpleAccountView_thirdLineText
                ) ?: thirdLineText
                accountBackground = getDrawable(
                    R.styleable.SimpleAccountView_sourceBackground
                ) ?: accountBackground
                // Defaults to true, so a layout without isFrom shows the from-arrow.
                isFrom = getBoolean(R.styleable.SimpleAccountView_isFrom, true)
            }
        }
    }

    private fun showArrowFrom() {
        // Hiding one view before showing the other keeps exactly one of the two arrow views
        // visible.
        binding.arrowToGroup.visibility = View.GONE
        binding.arrowFromView.visibility = View.VISIBLE
    }

    private fun showArrowTo() {
        binding.arrowFromView.visibility = View.GONE
        binding.arrowToGroup.visibility = View.VISIBLE
    }

    // Keeps the current icon when the entity has no drawable
    private fun setIconFromExternalEntity(number: String) {
        // Sets the image directly, so neither icon property records this drawable, and a later
        // icon assignment replaces it.
        val drawable = ContextCompat.getDrawable(context, CountryResources.getBankIconId(number))
        if (drawable != null) {
            binding.iconImage.setImageDrawable(drawable)
        }
    }
}
