/*
 * Defines the empty states of an account picker as singleton objects that share one set of icon,
 * color, background and label defaults. EMPTY_ALL keeps every default, while EMPTY_BANK and
 * EMPTY_PHONE change only the second-line prompt.
 */
package com.teldelix.widgets.components.account

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.teldelix.widgetsdemo.R
import java.io.Serializable

/**
 * Implementing Serializable lets a state be stored in an Intent or Bundle extra.
 */
sealed class AccountState(
    @DrawableRes val icon: Int = R.drawable.ic_add_account,
    @ColorRes val thirdLineTextColor: Int = R.color.braroto_gray,
    @DrawableRes val topBackgroundDrawable: Int = R.drawable.account_top_border_view,
    @DrawableRes val bottomBackgroundDrawable: Int = R.drawable.account_bottom_border_view,
    val secondLineText: String = "Seleccione una cuenta o tarjeta",
    val thirdLineLabel: String = "Saldo:",
) : Serializable{

    object EMPTY_ALL : AccountState()
    object EMPTY_BANK : AccountState(
        secondLineText = "Selecciona una cuenta"
    )

    object EMPTY_PHONE : AccountState(
        secondLineText = "Selecciona un número de móvil"
    )
}
