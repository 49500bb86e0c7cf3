/*
 * Turns "es_ES" into Locale("es", "ES"); any other number of "_"-separated parts keeps only the
 * first part, as the language.
 */
package com.elroro.utils

import java.util.Locale

fun String.toLocale(): Locale {
    val splittedString = split("_").toTypedArray()
    return when (splittedString.size) {
        2 -> Locale(splittedString[0], splittedString[1])
        else -> Locale(splittedString[0])
    }
}
