/*
 * Success row carrying a drawable icon resource and a hasLines flag, true by default.
 */
package com.elroro.coreui.operationsuccess

import androidx.annotation.DrawableRes

class AnyIconSuccessRow(
        @DrawableRes
        override val iconResource: Int,
        override val hasLines: Boolean = true) : IconSuccessRow
