/*
 * Joins a list of ints with no separator, so [4, 0, 7] becomes "407".
 */
package com.teldelix.widgets.components.pinKeyboard.pinContainer

fun List<Int>.pinJoiner(): String {
    return this.joinToString("")
}
