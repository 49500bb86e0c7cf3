/*
 * Shows one movement row: an icon in a coloured card, a title, a date, an amount, an optional
 * attachment marker, a settled-state icon and up to three category labels with an overflow marker.
 * Each public property has a setter that stores the value and at once pushes it into the matching
 * child view, so callers configure the row by assigning properties. The init block inflates the
 * layout and binds the child views before any XML attribute is applied, because the setters use
 * those lateinit views. The amount colour and the settled icon are derived from the strings passed
 * in.
 */
package com.teldelix.widgets.components.row

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.teldelix.widgets.utils.getIconRowBackground
import com.teldelix.widgets.utils.getMovNegativeText
import com.teldelix.widgets.utils.withStyledAttributes
import resources.R

class MovementRowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Property initializers write the backing field without running the setter, so these defaults
     * do not reach the views until a value is assigned; until then each child view shows what the
     * layout gives it.
     */
    var hasAttachmentRow: Boolean = false
        set(value) {
            field = value
            ivAttachment.visibility = getVisibilityByBoolean(value)
        }
    /**
     * Only the SETTLED and NOT_SETTLED constants show an icon; null or any other string hides it.
     */
    var settledRow: String? = null
        set(value) {
            field = value
            setSettledIcon(value)
        }
    /**
     * This must be a drawable resource id; the drawable is loaded when the value is assigned.
     */
    var iconRow: Int = R.drawable.ic_mov_generico
        set(value) {
            field = value
            ivIcon.setImageDrawable(ContextCompat.getDrawable(context, value))
        }
    /**
     * This is a resolved colour int, not a colour resource id, because it goes straight to
     * setCardBackgroundColor.
     */
    var iconBackgroundColor: Int = context.getIconRowBackground()
        set(value) {
            field = value
            cvContainerIcon.setCardBackgroundColor(iconBackgroundColor)
        }
    var titleRow: String = ""
        set(value) {
            field = value
            tvTitle.text = value
        }
    var dateRow: String = ""
        set(value) {
            field = value
            tvDate.text = dateRow
        }
    var quantityRow: String = ""
        set(value) {
            field = value
            tvQuantity.text = value
            setQuantityTextColor(value)
        }
    /**
     * The list size picks the label layout; for example, five names show the first three plus the
     * overflow marker.
     */
    var categoriesRow: List<String> = emptyList()
        set(value) {
            field = value
            setCategoryViews(value)
        }

    private lateinit var cvContainerIcon: CardView
    private lateinit var ivIcon: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var ivAttachment: ImageView
    private lateinit var tvDate: TextView
    private lateinit var tvQuantity: TextView
    private lateinit var ivSettled: ImageView

    private lateinit var tvCategory1: TextView
    private lateinit var tvCategory2: TextView
    private lateinit var tvCategory3: TextView
    private lateinit var tvCategoryMore: TextView

    init {
        inflate(context, R.layout.view_row_movement, this)
        setupViews()
        // A view built in code has no attrs, so nothing is applied here and every field keeps its
        // initializer value.
        if (attrs != null) {
            context.withStyledAttributes(attrs, R.styleable.MovementRowView) {
                // The attribute is read as a drawable resource id. When the attribute is absent
                // from the XML, the icon becomes ic_copy_24px, not the ic_mov_generico property
                // default.
                iconRow = getResourceId(R.styleable.MovementRowView_iconRow, R.drawable.ic_copy_24px)
                // A missing text attribute becomes an empty string, and that value still runs
                // through the setter.
                titleRow = getString(R.styleable.MovementRowView_titleRow) ?: ""
                dateRow = getString(R.styleable.MovementRowView_dateRow) ?: ""
                // Assigning quantityRow also sets the amount colour, so an empty amount gets the
                // non-negative colour.
                quantityRow = getString(R.styleable.MovementRowView_quantityRow) ?: ""
            }
        }
    }

    private fun setupViews() {
        cvContainerIcon = findViewById(R.id.rowMovementContainerImageView)
        ivIcon = findViewById(R.id.rowMovementIconImageView)
        tvTitle = findViewById(R.id.rowMovementTextTextView)
        ivAttachment = findViewById(R.id.rowMovementAttachmentImageView)
        tvDate = findViewById(R.id.rowMovementDateTextView)
        tvQuantity = findViewById(R.id.rowMovementQuantityTextView)
        ivSettled = findViewById(R.id.rowMovementSettledImageView)

        tvCategory1 = findViewById(R.id.rowMovementCategory1View)
        tvCategory2 = findViewById(R.id.rowMovementCategory2View)
        tvCategory3 = findViewById(R.id.rowMovementCategory3View)
        tvCategoryMore = findViewById(R.id.rowMovementCategoryMoreView)
    }

    // The settled icons are theme attributes, resolved here to drawable resources
    private fun setSettledIcon(value: String?) {
        when (value) {
            SETTLED -> {
                val typedValue = TypedValue()
                context.theme.resolveAttribute(R.attr.ic_check, typedValue, true)
                val drawableRes = typedValue.resourceId
                ivSettled.setImageDrawable(ContextCompat.getDrawable(context, drawableRes))
                ivSettled.visibility = View.VISIBLE
            }
            NOT_SETTLED -> {
                val typedValue = TypedValue()
                context.theme.resolveAttribute(R.attr.ic_time, typedValue, true)
                val drawableRes = typedValue.resourceId
                ivSettled.setImageDrawable(ContextCompat.getDrawable(context, drawableRes))
                ivSettled.visibility = View.VISIBLE
            }
            else -> {
                ivSettled.visibility = View.GONE
            }
        }
    }

    private fun setCategoryViews(categories: List<String>) {

        // A size of exactly 3 hides the overflow marker, and only sizes above 3 show it.
        when (categories.size) {
            0 -> categoryEmpty()
            1 -> categoryOneItem(categories)
            2 -> categoryTwoItems(categories)
            3 -> categoryThreeItems(categories)
            else -> categoryThreeOrMoreItems(categories)
        }
    }

    private fun categoryEmpty() {
        tvCategory1.visibility = View.GONE
        tvCategory2.visibility = View.GONE
        tvCategory3.visibility = View.GONE
        tvCategoryMore.visibility = View.GONE
    }

    private fun categoryOneItem(categories: List<String>) {
        tvCategory1.text = categories[0]
        tvCategory1.visibility = View.VISIBLE
        tvCategory2.visibility = View.GONE
        tvCategory3.visibility = View.GONE
        tvCategoryMore.visibility = View.GONE
    }

    private fun categoryTwoItems(categories: List<String>) {
        tvCategory1.text = categories[0]
        tvCategory1.visibility = View.VISIBLE
        tvCategory2.text = categories[1]
        tvCategory2.visibility = View.VISIBLE
        tvCategory3.visibility = View.GONE
        tvCategoryMore.visibility = View.GONE
    }

    private fun categoryThreeItems(categories: List<String>) {
        tvCategory1.text = categories[0]
        tvCategory1.visibility = View.VISIBLE
        tvCategory2.text = categories[1]
        tvCategory2.visibility = View.VISIBLE
        tvCategory3.text = categories[2]
        tvCategory3.visibility = View.VISIBLE
        tvCategoryMore.visibility = View.GONE
    }

    /**
     * The labels show only the first three names, and the overflow marker's text is never set
     * here. For example, with five names, categories[3] and categories[4] appear nowhere.
     */
    private fun categoryThreeOrMoreItems(categories: List<String>) {
        tvCategory1.text = categories[0]
        // Only this branch sets the label widths; the other branches leave whatever width each
        // view already has.
        tvCategory1.width = resources.getDimensionPixelSize(R.dimen.max_width_category)
        tvCategory1.visibility = View.VISIBLE
        tvCategory2.text = categories[1]
        tvCategory2.width = resources.getDimensionPixelSize(R.dimen.max_width_category)
        tvCategory2.visibility = View.VISIBLE
        tvCategory3.text = categories[2]
        tvCategory3.width = resources.getDimensionPixelSize(R.dimen.max_width_category)
        tvCategory3.visibility = View.VISIBLE
        tvCategoryMore.visibility = View.VISIBLE
    }

    private fun setQuantityTextColor(quantity: String) {
        // Any hyphen anywhere in the string selects the negative colour. For example, "-12,50"
        // gets the negative colour and "12,50" gets black.
        val color = if (quantity.contains("-")) {
            context.getMovNegativeText()
        } else {
            ContextCompat.getColor(context, R.color.braroto_black)
        }
        tvQuantity.setTextColor(color)
    }

    /**
     * GONE, not INVISIBLE, so a hidden view takes no space in the row.
     */
    private fun getVisibilityByBoolean(boolean: Boolean) =
        if (boolean) View.VISIBLE else View.GONE

    companion object {
        /**
         * These two strings are the only values setSettledIcon matches; the comparison is exact
         * and case-sensitive.
         */
        const val SETTLED = "settled"
        const val NOT_SETTLED = "not_settled"
    }
}
