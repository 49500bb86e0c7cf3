package com.teldelix.widgets.components.success

import androidx.annotation.DrawableRes

/**
 * One entry of a SuccessView: the header (text under a title) or a row with an icon.
 */
sealed class SuccessItem {

    class Header(val text: String, val title: String) : SuccessItem()

    /**
     * showIcon hides the icon when false, isLast leaves the row without its divider, and onClick
     * (when set) runs when the row is tapped; isLink shows the text underlined as a link.
     */
    class Row(
        @DrawableRes val icon: Int,
        val title: String,
        val text: String,
        val isLink: Boolean,
        val showIcon: Boolean,
        val isLast: Boolean,
        val onClick: (() -> Unit)?
    ) : SuccessItem()
}
