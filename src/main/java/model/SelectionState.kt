package model

/** The list screen's state: edit mode first, then presentation (no beneficiaries yet). */
data class SelectionState(val editMode: Boolean, val presentation: Boolean)
