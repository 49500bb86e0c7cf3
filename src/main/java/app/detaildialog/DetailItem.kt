package app.detaildialog

/** One row of the detail dialog: a label and its value. */
data class DetailItem(val title: String?, val value: String?)
