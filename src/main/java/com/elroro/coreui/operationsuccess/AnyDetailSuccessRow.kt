package com.elroro.coreui.operationsuccess

import app.detaildialog.DetailItem

/** Row with a header and a button opening the details in a dialog. */
class AnyDetailSuccessRow(val header: String, val details: List<DetailItem>) : SuccessRow
