/*
 * Reads a benefit's title, subtitle, icon code and icon URL from a hashtable. Each value falls
 * back to an empty string when its key is absent, and a non-String value makes the cast throw
 * ClassCastException.
 */
package insurance.vo

import com.lanvoto.R
import java.util.Hashtable

class FlatRateBenefitTexts(data: Hashtable<*, *>) {
    val titulo: String = data[KEY_TITLE] as String? ?: ""
    val subTitulo: String = data[KEY_SUBTITLE] as String? ?: ""
    private val icono: String = data[KEY_ICONO] as String? ?: ""
    val iconUrl: String = data[KEY_ICONO_URL] as String? ?: ""

    /**
     * Maps the icon code to a drawable. An unknown or empty code gets the same drawable as "SUMA".
     */
    fun getResourceFromIcono(): Int {
        return when (icono) {
            "DIVIDE" -> R.drawable.ic_img_divide_pago
            "SUMA" -> R.drawable.ic_img_suma_seguros
            "MULTIPLICA" -> R.drawable.ic_img_multiplica_ventajas
            else -> R.drawable.ic_img_suma_seguros
        }
    }

    /**
     * These are the hashtable keys the constructor reads.
     */
    companion object BenefitKeys {
        const val KEY_TITLE = "TITULO"
        const val KEY_SUBTITLE = "SUBTITULO"
        const val KEY_ICONO = "ICONO"
        const val KEY_ICONO_URL = "URL_ICONO"
    }
}
