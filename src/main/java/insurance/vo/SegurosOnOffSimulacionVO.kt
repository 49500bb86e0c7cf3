package insurance.vo

import java.io.Serializable
import java.util.Hashtable
import java.util.Vector

/**
 * Answer of the on/off hiring simulation (SegurosOnOffCalculoSimulacion): its id, to accept it
 * later, and the legal documents of the insurance and, when it joins one, of the flat rate.
 */
class SegurosOnOffSimulacionVO(data: Hashtable<String, Any>) : Serializable {
    val idSimulacion: String = data["ID_SIMULACION"] as String? ?: ""
    val documentosSeguro = documentos(data["DOCUMENTOS_SEGURO"])
    val documentosZalbeTec = documentos(data["DOCUMENTOS_TARIFA_PLANA"])

    private fun documentos(lista: Any?): ArrayList<DocumentoContrato> {
        val documentos = ArrayList<DocumentoContrato>()
        for (d in lista as Vector<*>? ?: Vector<Any>()) {
            @Suppress("UNCHECKED_CAST")
            documentos.add(DocumentoContrato(d as Hashtable<String, Any>))
        }
        return documentos
    }
}
