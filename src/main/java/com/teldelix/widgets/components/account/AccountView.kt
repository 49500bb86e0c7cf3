/*
 * Custom FrameLayout that inflates an account card and shows either the account details (name,
 * IBAN, amount) or an empty placeholder. Each public property's setter writes its value into the
 * matching child view, and setting name, IBAN, amount or the empty text re-runs toggleInfoLayout,
 * which switches between the two layouts. Construction inflates the layout, binds the child views,
 * pushes the constructor values through the setters, then applies XML attributes. The child views
 * are lateinit, so no setter may run before findViews has bound them.
 */
package com.teldelix.widgets.components.account

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.teldelix.widgets.utils.withStyledAttributes
import resources.R

class AccountView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.style.Theme,
    drawableIconAccountFilled: Int = R.drawable.ic_bank_braroto,
    drawableIconAccountEmpty: Int = R.drawable.ic_folder_outlined,
    changeAccountText: String = "",
    amountLabelText: String = "",
    accountEmptyText: String = ""
) :
    FrameLayout(context, attrs, defStyleAttr) {


    /**
     * The initializer writes the backing field without running the setter, so this image reaches
     * the view only when init reassigns the property.
     */
    var drawableIconAccountFilled: Drawable? = context.getDrawable(drawableIconAccountFilled)
        set(value) {
            field = value
            bottomIconImageView.setImageDrawable(field)
        }

    /**
     * The setter only swaps the icon when content is missing: with name "A" and IBAN "" the empty
     * drawable replaces the current image, while with all three filled the image is left
     * unchanged.
     */
    var drawableIconAccountEmpty: Drawable? = context.getDrawable(drawableIconAccountEmpty)
        set(value) {
            field = value
            updateEmptyIcon(nameText, iBANText, amountText, bottomIconImageView)
        }

    var changeAccountText: String = changeAccountText
        set(value) {
            field = value
            amountChangeTextView.text = field
        }

    /**
     * Each content setter re-evaluates visibility from all three current values, so only the final
     * combination matters, not the order callers set them in.
     */
    var nameText: String = ""
        set(value) {
            field = value
            nameTextView.text = field
            toggleInfoLayout(nameText, iBANText, amountText)
        }

    var iBANText: String = ""
        set(value) {
            field = value
            amountIBANTextView.text = field
            toggleInfoLayout(nameText, iBANText, amountText)
        }

    var amountLabelText: String = amountLabelText
        set(value) {
            field = value
            staticAmountLabelTextView.text = field
        }

    var amountText: String = ""
        set(value) {
            field = value
            amountTextView.text = field
            toggleInfoLayout(nameText, iBANText, amountText)
        }

    /**
     * Has no view of its own; toggleInfoLayout copies it into emptyNameTextView only when it shows
     * the empty layout.
     */
    var accountEmptyText: String = accountEmptyText
        set(value) {
            field = value
            toggleInfoLayout(nameText, iBANText, amountText)
        }

    private lateinit var bottomIconImageView: ImageView
    private lateinit var amountChangeTextView: TextView
    private lateinit var nameTextView: TextView
    private lateinit var amountIBANTextView: TextView
    private lateinit var staticAmountLabelTextView: TextView
    private lateinit var amountTextView: TextView
    private lateinit var infoLayout: ConstraintLayout
    private lateinit var emptyInfoLayout: ConstraintLayout
    private lateinit var emptyNameTextView: TextView
    private lateinit var emptyButtonImageView: ImageView

    /**
     * Property initializers run before this block, and the self-assignments below replay those
     * values through the setters. Because name, IBAN and amount all start empty, the empty-icon
     * assignment overrides the filled icon set just before it, and the accountEmptyText assignment
     * shows the empty layout.
     */
    init {
        inflate(context, R.layout.view_account, this)
        findViews()
        this.drawableIconAccountFilled = this.drawableIconAccountFilled
        this.drawableIconAccountEmpty = this.drawableIconAccountEmpty
        this.changeAccountText = this.changeAccountText
        this.amountLabelText = this.amountLabelText
        this.accountEmptyText = this.accountEmptyText
        setAttributes(attrs)

    }

    private fun setAttributes(attrs: AttributeSet?) {

        // Without attributes, as when built from code, the constructor values stay in place.
        if (attrs != null) {
            context.withStyledAttributes(attrs, R.styleable.AccountView) {

                // getString returns null for an absent attribute, so each string falls back to its
                // current value and its setter simply reapplies it.
                changeAccountText =
                    getString(R.styleable.AccountView_changeAccountText)
                        ?: changeAccountText

                nameText =
                    getString(R.styleable.AccountView_nameText)
                        ?: nameText

                iBANText =
                    getString(R.styleable.AccountView_iBANText) ?: iBANText

                amountLabelText =
                    getString(R.styleable.AccountView_amountLabelText)
                        ?: amountLabelText

                amountText =
                    getString(R.styleable.AccountView_amountText)
                        ?: amountText

                // These come after the content strings, so the empty-icon setter that follows sees
                // the final name, IBAN and amount.
                drawableIconAccountFilled =
                    getDrawable(R.styleable.AccountView_drawableIconAccountFilled)

                drawableIconAccountEmpty =
                    getDrawable(R.styleable.AccountView_drawableIconAccountEmpty)

                // Set last, so the visibility decision and placeholder text use the fully applied
                // attribute values.
                accountEmptyText =
                    getString(R.styleable.AccountView_accountEmptyText)
                        ?: accountEmptyText

            }
        }
    }

    private fun findViews() {
        bottomIconImageView = findViewById(R.id.bottomIconImageViewAccount)
        emptyInfoLayout = findViewById(R.id.emptyInfoLayoutAccount)
        emptyNameTextView = findViewById(R.id.emptyNameTextViewAccount)
        emptyButtonImageView = findViewById(R.id.emptyButtonImageViewAccount)
        infoLayout = findViewById(R.id.infoLayoutAccount)
        nameTextView = findViewById(R.id.nameTextViewAccount)
        amountChangeTextView = findViewById(R.id.amountChangeTextViewAccount)
        amountIBANTextView = findViewById(R.id.amountIBANTextViewAccount)
        staticAmountLabelTextView = findViewById(R.id.staticAmountLabelTextViewAccount)
        amountTextView = findViewById(R.id.amountTextViewAccount)

    }

    private fun updateEmptyIcon(
        name: String,
        iban: String,
        amount: String,
        view: ImageView
    ) {
        if (name.isEmpty() || iban.isEmpty() || amount.isEmpty()) {
            view.setImageDrawable(drawableIconAccountEmpty)
        }
    }

    /**
     * Hides exactly one of the two layouts: the empty one when name, IBAN and amount are all
     * non-empty, otherwise the info one, and shows the other.
     */
    private fun toggleInfoLayout(
        name: String,
        iban: String,
        amount: String
    ) {
        if (name.isNotEmpty() && iban.isNotEmpty() && amount.isNotEmpty()) {
            emptyInfoLayout.visibility = GONE
            infoLayout.visibility = VISIBLE

        } else {
            // Refreshed on every switch to the empty state, so a changed accountEmptyText appears
            // the next time the placeholder is shown.
            emptyNameTextView.text = accountEmptyText
            infoLayout.visibility = GONE
            emptyInfoLayout.visibility = VISIBLE

        }
    }
}
