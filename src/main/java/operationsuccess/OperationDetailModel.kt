package operationsuccess

import androidx.annotation.DrawableRes

/** One row of an operation's detail dialog: an icon, a label and its value, or a divider line. */
data class OperationDetailModel(
    @DrawableRes val iconId: Int?,
    val title: String,
    val value: String?,
    val isDivider: Boolean = false
)
