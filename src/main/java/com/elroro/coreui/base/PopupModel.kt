package com.elroro.coreui.base

import java.io.Serializable

/** Title and text of the popup an error shows. */
data class PopupModel(val title: String?, val text: String?) : Serializable
