/*
 * Joins the PIN digits with no separator, so [1, 2, 3, 4] becomes "1234".
 */
package com.elroro.coreutils.extensions

fun List<Int>.pinJoiner(): String {
	return joinToString(separator = "")
}
