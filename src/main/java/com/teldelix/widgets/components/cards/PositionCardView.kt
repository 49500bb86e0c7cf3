/*
 * Builds a card from the card_view layout and keeps references to its child views. Each public
 * property stores its value and pushes it straight into a child view: text into the text views, an
 * image URL into the icon through Picasso, and a flag into the click indicator's visibility. The
 * init block must bind the child views before applying any XML attributes, because every setter
 * writes to those views.
 */
package com.teldelix.widgets.components.cards


import es.caixagalicia.activamovil.R
import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.teldelix.widgets.utils.withStyledAttributes
import com.squareup.picasso.Picasso

/**
 * Card showing a position with an icon, a title, a subtitle, an optional tag
 * and a click indicator for active positions.
 */
class PositionCardView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private lateinit var cardRootLayout: View
    private lateinit var cardIconImageView: ImageView
    private lateinit var cardClickImageView: ImageView
    private lateinit var cardTitleTextView: TextView
    private lateinit var cardSubtitleTextView: TextView
    private lateinit var cardTagTextView: TextView
    private lateinit var cardFrameLayout: FrameLayout

    var cardUrlImage: String = ""
        set(value) {
            field = value
            // Every assignment starts a new Picasso load, and the default card drawable shows
            // while loading and when the load fails.
            Picasso.get()
                .load(Uri.parse(field))
                .placeholder(R.drawable.ic_card_default)
                .error(R.drawable.ic_card_default)
                .into(cardIconImageView)
        }

    var titlePosition: String = ""
        set(value) {
            field = value
            cardTitleTextView.text = value
        }

    var subtitlePosition: String = ""
        set(value) {
            field = value
            cardSubtitleTextView.text = value
        }

    var tagPosition: String = ""
        set(value) {
            field = value
            cardTagTextView.text = value
            // The tag is only shown when it has text
            if (field.isEmpty()) {
                cardTagTextView.visibility = View.GONE
            } else {
                cardTagTextView.visibility = View.VISIBLE
            }
        }

    /**
     * The default value is stored without running the setter, so the indicator keeps the layout's
     * own visibility until something assigns this property.
     */
    var activePosition: Boolean = true
        set(value) {
            field = value
            if (value) {
                cardClickImageView.visibility = View.VISIBLE
            } else {
                cardClickImageView.visibility = View.GONE
            }
        }

    private var cardUrlImageView: String = ""

    init {
        inflate(context, R.layout.card_view, this)
        // This has to run before the attribute block, because the setters touch lateinit views and
        // would throw if those views were still unbound.
        setupViews()
        if (attrs != null) {
            context.withStyledAttributes(attrs, R.styleable.PositionCardView) {
                activePosition = getBoolean(R.styleable.PositionCardView_activePosition, true)
                // The URL is assigned only when the attribute is present, so no image load starts
                // without it, while missing text attributes become empty strings and hide the tag.
                getString(R.styleable.PositionCardView_urlImagePosition)?.let { cardUrlImage = it }
                titlePosition = getString(R.styleable.PositionCardView_titlePosition) ?: ""
                subtitlePosition = getString(R.styleable.PositionCardView_subtitlePosition) ?: ""
                tagPosition = getString(R.styleable.PositionCardView_tagPosition) ?: ""
            }
        }
    }

    private fun setupViews() {
        cardRootLayout = findViewById(R.id.cardRootLayout)
        cardIconImageView = findViewById(R.id.cardIconImageView)
        cardClickImageView = findViewById(R.id.cardClickImageView)
        cardTitleTextView = findViewById(R.id.cardTitleTextView)
        cardSubtitleTextView = findViewById(R.id.cardSubtitleTextView)
        cardTagTextView = findViewById(R.id.cardTagTextView)
        cardFrameLayout = findViewById(R.id.cardCustomViewContainer)
        // The custom container starts hidden, and nothing in this class shows it again.
        cardFrameLayout.visibility = View.GONE
    }

    companion object
}
