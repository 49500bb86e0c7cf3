package com.elroro.utils

/** Kind of product whose movements are shown: an account or a card, with the number it travels as in bundles. */
enum class AccountType(val id: Int) {
    Cuenta(0),
    Tarjeta(1);

    companion object {
        fun getTypeId(type: AccountType): Int = type.id

        fun fromAccountType(type: AccountType): Int = type.id

        fun toInt(type: AccountType?): Int = type?.id ?: Cuenta.id

        fun fromInt(id: Int): AccountType = values().firstOrNull { it.id == id } ?: Cuenta

        fun fromCode(code: Int): AccountType = fromInt(code)
    }
}
