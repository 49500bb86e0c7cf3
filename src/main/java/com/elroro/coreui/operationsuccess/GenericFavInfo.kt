package com.elroro.coreui.operationsuccess

import java.io.Serializable

/** The operation the success screen offers to save as a favourite; id is set when it already is one. */
class GenericFavInfo(val id: String? = null) : Serializable
