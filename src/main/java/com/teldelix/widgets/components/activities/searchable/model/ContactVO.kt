package com.teldelix.widgets.components.activities.searchable.model

import java.io.Serializable

/**
 * A phone contact: name, other names it is known by, its numbers, its photo URI and whether it is
 * a customer of the bank.
 */
data class ContactVO(
    val name: String,
    val synonyms: String,
    val phoneNumbers: List<String>,
    val photo: String,
    val isBankUser: Boolean
) : Serializable
