/*
 * Builds an account-position card that inflates view_account_position into itself and exposes each
 * part as a property. Each setter writes text, a drawable, progress or a colour into a child view
 * and then recomputes that view's visibility. Empty strings, null values and negative progress
 * hide the related views with GONE, so unset parts take no room. Child views are resolved lazily
 * after the init block inflates the layout, and XML attributes then flow through the same setters.
 * The highlight colour switches between a coloured strip over the original background and a plain
 * white card, and three optional actions become click listeners.
 */
package com.teldelix.widgets.components.accountPosition

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.Spanned
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.teldelix.widgets.utils.withStyledAttributes
import widgets.R

class AccountPositionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Each lookup runs once on first access and is then cached; the first access happens in the
     * setters called from init, after inflate has added the children.
     */
    private val accountImage by lazy { findViewById<ImageView>(R.id.accountPositionImage) }
    private val titleText by lazy { findViewById<TextView>(R.id.accountPositionTitleText) }
    private val accountText by lazy { findViewById<TextView>(R.id.accountPositionAccountText) }
    private val categoryText by lazy { findViewById<TextView>(R.id.accountPositionCategoryText) }
    private val consumedAmountText by lazy { findViewById<TextView>(R.id.accountPositionConsumedValueText) }
    private val consumedLabelText by lazy { findViewById<TextView>(R.id.accountPositionConsumedLabelText) }
    private val availableAmountText by lazy { findViewById<TextView>(R.id.accountPositionAvailableValueText) }
    private val availableLabelText by lazy { findViewById<TextView>(R.id.accountPositionAvailableLabelText) }
    private val blockedAmountText by lazy { findViewById<TextView>(R.id.accountPositionBlockedValueText) }
    private val blockedLabelText by lazy { findViewById<TextView>(R.id.accountPositionBlockedLabelText) }
    private val progress by lazy { findViewById<ProgressBar>(R.id.accountPositionProgress) }
    private val mainLayout by lazy { findViewById<View>(R.id.accountPositionLayout) }
    private val highlightColorLayout by lazy { findViewById<View>(R.id.accountPositionHighlightColorLayout) }
    /**
     * Holds whatever background mainLayout had the first time this is read and is never refreshed,
     * so it stays the original background as long as it is first read before any replacement.
     */
    private val defaultMainBackground by lazy { mainLayout.background }
    private val dangerLayout by lazy { findViewById<View>(R.id.accountPositionDangerLayout) }
    private val dangerTitleText by lazy { findViewById<TextView>(R.id.accountPositionDangerTitleText) }
    private val dangerSubtitleText by lazy { findViewById<TextView>(R.id.accountPositionDangerSubtitleText) }
    private val buttonLayout by lazy { findViewById<View>(R.id.accountPositionButtonLayout) }
    private val buttonTitleText by lazy { findViewById<TextView>(R.id.accountPositionTitleButtonText) }
    private val buttonSubtitleText by lazy { findViewById<TextView>(R.id.accountPositionSubtitleButtonText) }

    /**
     * Initialisers like this one store the value without running the setter, so the child views
     * keep what the layout file gives them until a property is assigned.
     */
    var title: String = ""
        set(value) {
            field = value
            titleText.text = value
        }

    var account: String = ""
        set(value) {
            field = value
            accountText.text = value
        }

    /**
     * Writes only the TextView: the account property keeps its last plain string, and a later
     * account assignment overwrites this styled text.
     */
    fun setAccountTextFromSpanned(text: Spanned) {
        accountText.text = text
    }

    var image: Drawable? = null
        set(value) {
            field = value
            // A null image leaves the previous drawable inside the ImageView and only hides it
            // through setImageVisibility.
            value?.let {
                accountImage.setImageDrawable(it)
            }
            setImageVisibility()
        }
    var category: String = ""
        set(value) {
            field = value
            categoryText.text = value
            setCategoryVisibility()
        }
    var consumedAmount: String = ""
        set(value) {
            field = value
            consumedAmountText.text = value
            setConsumedAmountVisibility()
        }
    var availableAmount: String = ""
        set(value) {
            field = value
            availableAmountText.text = value
            setAvailableAmountVisibility()
        }
    var blockedAmount: String = ""
        set(value) {
            field = value
            blockedAmountText.text = value
            setBlockedAmountVisibility()
        }
    var currentProgress: Int? = null
        set(value) {
            field = value
            // Null keeps the bar's previous progress, and setProgressVisibility treats null like
            // -1, so null or any negative value hides the bar, while 40 sets progress to 40 and
            // shows it.
            value?.let {
                progress.progress = it
            }
            setProgressVisibility()
        }
    var dangerTitle: String = ""
        set(value) {
            field = value
            dangerTitleText.text = value
            setDangerVisibility()
        }
    var dangerSubtitle: String = ""
        set(value) {
            field = value
            dangerSubtitleText.text = value
            setDangerVisibility()
        }
    var buttonTitle: String = ""
        set(value) {
            field = value
            buttonTitleText.text = value
            setButtonVisibility()
        }
    /**
     * Null keeps the current colour; attributes default this to braroto_black.
     */
    var buttonTitleColor: Int? = null
        set(value) {
            field = value
            value?.let {
                buttonTitleText.setTextColor(it)
            }
        }
    var buttonSubitleColor: Int? = null
        set(value) {
            field = value
            value?.let {
                buttonSubtitleText.setTextColor(it)
            }
        }
    var buttonSubtitle: String = ""
        set(value) {
            field = value
            buttonSubtitleText.text = value
            setButtonVisibility()
        }
    /**
     * Compared against -1 in setHighLightLayoutVisibility; since -1 as an ARGB int is opaque
     * white, a white highlight behaves exactly like no highlight.
     */
    var hightlightColor: Int = -1
        set(value) {
            field = value
            setHighLightLayoutVisibility()
        }
    var buttonAction: (() -> Unit)? = null
        set(value) {
            field = value
            // The listener reads buttonAction at click time instead of capturing value, so a later
            // reassignment changes the behaviour, and assigning null leaves a listener that does
            // nothing.
            buttonLayout.setOnClickListener {
                buttonAction?.invoke()
            }
        }
    var dangerAction: (() -> Unit)? = null
        set(value) {
            field = value
            dangerLayout.setOnClickListener {
                dangerAction?.invoke()
            }
        }
    var cardAction: (() -> Unit)? = null
        set(value) {
            field = value
            // Looks up the same id as mainLayout but casts it to ConstraintLayout, so that view
            // must be a ConstraintLayout.
            findViewById<ConstraintLayout>(R.id.accountPositionLayout).setOnClickListener {
                cardAction?.invoke()
            }
        }

    init {
        // Must run before any setter below, because every setter resolves a lazy child view that
        // only exists once the layout has been inflated into this view.
        inflate(context, R.layout.view_account_position, this)

        // Only XML attributes trigger the setters here; a view built in code with null attrs gets
        // no initial visibility pass.
        attrs?.let {
            context.withStyledAttributes(it, R.styleable.AccountPositionView) {

                title = getString(R.styleable.AccountPositionView_accountPositionTitle) ?: ""
                account = getString(R.styleable.AccountPositionView_accountPositionAccount) ?: ""
                image = getDrawable(R.styleable.AccountPositionView_accountPositionImage)
                category = getString(R.styleable.AccountPositionView_accountPositionCategory) ?: ""
                consumedAmount =
                    getString(R.styleable.AccountPositionView_accountPositionConsumed) ?: ""
                availableAmount =
                    getString(R.styleable.AccountPositionView_accountPositionAvailable) ?: ""
                blockedAmount =
                    getString(R.styleable.AccountPositionView_accountPositionBlocked) ?: ""
                // A missing attribute gives -1, which is written to the bar and then hides it,
                // since setProgressVisibility needs a value of 0 or more.
                currentProgress = getInt(R.styleable.AccountPositionView_accountPositionProgress, -1)
                dangerTitle = getString(R.styleable.AccountPositionView_accountPositionDangerTitle) ?: ""
                dangerSubtitle = getString(R.styleable.AccountPositionView_accountPositionDangerSubtitle) ?: ""
                buttonTitle = getString(R.styleable.AccountPositionView_accountPositionButtonTitle) ?: ""
                buttonSubtitle = getString(R.styleable.AccountPositionView_accountPositionButtonSubtitle) ?: ""
                // A missing attribute yields -1, the no-highlight marker, so the card falls back
                // to the white background.
                hightlightColor = getColor(R.styleable.AccountPositionView_accountPositionHighlightColor, -1)
                // Because a fallback colour is passed, both colour properties end up non-null
                // whenever attrs are present.
                buttonTitleColor = getColor(
                    R.styleable.AccountPositionView_accountPositionButtonTitleColor,
                    ContextCompat.getColor(context, R.color.braroto_black)
                )
                buttonSubitleColor = getColor(
                    R.styleable.AccountPositionView_accountPositionButtonSubtitleColor,
                    ContextCompat.getColor(context, R.color.braroto_black)
                )
            }
        }
    }

    private fun setProgressVisibility() {
        setViewVisibility(progress, (currentProgress ?: -1) >= 0)
    }

    private fun setViewVisibility(view: View, visible: Boolean) {
        // GONE rather than INVISIBLE, so a hidden row gives up its space in the constraint layout.
        view.visibility = if (visible) VISIBLE else GONE
    }

    private fun setDangerVisibility() {
        // The container shows when either text is present, and each line is toggled on its own: a
        // title with an empty subtitle shows the layout and the title but hides the subtitle line.
        setViewVisibility(dangerLayout, dangerTitle.isNotEmpty() || dangerSubtitle.isNotEmpty())
        setViewVisibility(dangerTitleText, dangerTitle.isNotEmpty())
        setViewVisibility(dangerSubtitleText, dangerSubtitle.isNotEmpty())
    }

    private fun setButtonVisibility() {
        // Same rule as the danger block, applied to the button container and its two lines.
        setViewVisibility(buttonLayout, buttonTitle.isNotEmpty() || buttonSubtitle.isNotEmpty())
        setViewVisibility(buttonTitleText, buttonTitle.isNotEmpty())
        setViewVisibility(buttonSubtitleText, buttonSubtitle.isNotEmpty())
    }

    private fun setBlockedAmountVisibility() {
        // The label follows the amount text, so an empty amount hides both and no caption is left
        // without a value.
        setViewVisibility(blockedAmountText, blockedAmount.isNotEmpty())
        setViewVisibility(blockedLabelText, blockedAmount.isNotEmpty())
    }

    private fun setCategoryVisibility() {
        setViewVisibility(categoryText, category.isNotEmpty())
    }

    private fun setConsumedAmountVisibility() {
        setViewVisibility(consumedAmountText, consumedAmount.isNotEmpty())
        setViewVisibility(consumedLabelText, consumedAmount.isNotEmpty())
    }

    private fun setAvailableAmountVisibility() {
        setViewVisibility(availableAmountText, availableAmount.isNotEmpty())
        setViewVisibility(availableLabelText, availableAmount.isNotEmpty())
    }

    private fun setImageVisibility() {
        setViewVisibility(accountImage, image != null)
    }

    // -1 means no highlight colour: plain white card without the highlight strip
    private fun setHighLightLayoutVisibility() {
        if (hightlightColor != -1) {
            (highlightColorLayout.background.mutate() as GradientDrawable).setColor(hightlightColor)
            // Restores the original background in case an earlier -1 had swapped in the white
            // card.
            mainLayout.background = defaultMainBackground
            highlightColorLayout.visibility = VISIBLE
        } else {
            // Read before the white card replaces it, so a later highlight can restore it.
            defaultMainBackground
            mainLayout.setBackgroundResource(R.drawable.bg_white_card)
            highlightColorLayout.visibility = GONE
        }
    }
}
