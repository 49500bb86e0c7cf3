package home.model

import android.view.View

/** One row of a policy's manage menu: its text, kind, icon, state, optional body and the action run on tap. */
data class OperationItem(
    val title: String,
    val type: OperationType,
    val icon: Int? = null,
    var enabled: Boolean = true,
    var body: String? = null,
    val callMeBackCode: String? = null,
    val action: (View) -> Unit
)
