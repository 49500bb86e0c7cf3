package com.elroro.coreui.operationsuccess

import androidx.annotation.DrawableRes

/** Row showing an icon, with or without the side lines. */
interface IconSuccessRow : SuccessRow {
    @get:DrawableRes
    val iconResource: Int
    val hasLines: Boolean
}

/** Row showing an amount between a header and a footer. */
interface MoneySuccessRow : SuccessRow {
    val header: String
    val importeCentimos: Long
    val monedaHost: String?
    val footer: String
}

/** Sets the screen's title; null keeps the default one. */
class AnyTitleSuccessRow(val title: String?) : SuccessRow

/** Row of text (HTML); null shows the default text. */
class AnyTextSuccessRow(val text: String?) : SuccessRow
