package com.teldelix.widgets.components.summary

/**
 * Content of a SummaryView: a title and its lines, shown in order.
 */
data class SummaryParams(val title: String, val lines: List<String> = emptyList())
