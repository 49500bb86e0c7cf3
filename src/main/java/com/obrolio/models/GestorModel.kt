package com.obrolio.models

import com.elroro.coreui.base.BaseModel
import java.io.Serializable
import java.util.Hashtable

/** The customer's manager as the GestorConsulta answer gives it (read by [load]) and the manager's screens show it. */
class GestorModel : BaseModel, Serializable {
    var name: String? = null
    var phone: String? = null
    var email: String? = null
    var office: String? = null
    var photoUrl: String? = null
    var iconResource: String? = null
    var info: String? = null
    var actionText: String? = null
    var footerText: String? = null

    /** Fills the model from the answer's GESTOR block (or from the answer itself when it has none). */
    fun load(ht: Hashtable<String, Any>) {
        val data = (ht["GESTOR"] as? Map<*, *>) ?: ht
        name = data["NOMBRE"]?.toString()
        phone = data["TELEFONO"]?.toString()
        email = data["EMAIL"]?.toString()
        office = data["OFICINA"]?.toString()
        photoUrl = data["FOTO"]?.toString()
        iconResource = photoUrl
        info = data["INFO"]?.toString()
        actionText = data["TEXTO_ACCION"]?.toString()
        footerText = data["TEXTO_PIE"]?.toString()
    }
}
