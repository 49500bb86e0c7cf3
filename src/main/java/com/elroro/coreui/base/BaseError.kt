package com.elroro.coreui.base

import activa.model.ModelAction
import java.io.Serializable
import java.util.Hashtable

/**
 * A failed command: the ScreenAction its RESULTADO leads to, the popup to show and the answer.
 */
class BaseError(
    val action: ModelAction.ScreenAction? = null,
    val popup: PopupModel? = null,
    val data: Hashtable<String, Any>? = null
) : Serializable
