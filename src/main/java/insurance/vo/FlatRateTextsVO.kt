package insurance.vo

import java.io.Serializable
import java.util.Hashtable
import java.util.Vector

/** Texts of the flat rate step of the on/off hiring (TARIFA_PLANA of the hiring start). */
class FlatRateTextsVO(data: Hashtable<String, Any>) : Serializable {
    val subtitulo: String = data["SUBTITULO"] as String? ?: ""
    val textoSaberMas: String = data["TEXTO_SABER_MAS"] as String? ?: ""
    val url: String = data["URL_SABER_MAS"] as String? ?: ""
    val textoBoton: String = data["TEXTO_BOTON"] as String? ?: ""
    val beneficios: Vector<*>? = data["BENEFICIOS"] as Vector<*>? ?: Vector<Any>()
}
