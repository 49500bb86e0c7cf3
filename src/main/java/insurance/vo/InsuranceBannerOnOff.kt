package insurance.vo

import android.net.Uri
import com.elroro.vo.ImporteVO
import java.io.Serializable
import java.util.Hashtable

/**
 * Banner de seguro on/off.
 */
class InsuranceBannerOnOff(hashtable: Hashtable<String,Any>?, tipo: Int):
    BaseProduct(hashtable, tipo),Serializable {

    /**
     * Tipo de seguro, p. ej. AUTO.<br>
     */
    var insuranceType: String? =""

    /**
     * Importe<br>
     */
    var amount: ImporteVO?

    /**
     * Tipo de banner<br>
     */
    var bannerType: String? = null

    /**
     * Título del banner<br>
     */
    var bannerTitle: String? = ""

    /**
     * Subtítulo del banner<br>
     */
    var bannerSubtitle: String? = ""

    /**
     * Url de acción del banner<br>
     */
    var actionUrl: String? = ""

    /**
     * Url con la imagen del banner<br>
     */
    var imageUri: Uri? = null


    init {
        // Los tipos 7 y 8 fijan el tipo de seguro AUTO
        when (tipo) {
            // setType runs only for these types, and TIPO from the map is then ignored. Any other
            // tipo reads TIPO, defaulting to an empty string.
            7, 8 -> {
                this.setType(tipo)
                this.insuranceType = "AUTO"
            }
            else -> this.insuranceType = hashtable?.get(TIPO) as String? ?: ""
        }
        // ImporteVO is built even when the map or IMPORTE is absent, receiving null.
        this.amount = ImporteVO(hashtable?.get(IMPORTE) as Hashtable<*,*>?)
        // bannerType alone stays null when missing; the other texts fall back to an empty string.
        this.bannerType = hashtable?.get(TIPO_BANNER) as String?
        this.bannerTitle = hashtable?.get(TITULO) as String? ?: ""
        this.bannerSubtitle = hashtable?.get(SUBTITULO) as String? ?: ""
        this.actionUrl = hashtable?.get(URL_ACCION) as String? ?: ""

        // imageUri stays null unless URL_BANNER_CLARO holds a non-blank string; a non-string value
        // is skipped rather than thrown.
        if(hashtable!= null && hashtable.containsKey(URL_BANNER_CLARO)){
            (hashtable[URL_BANNER_CLARO] as? String)?.takeIf { it.isNotBlank() }?.let  {
                imageUri = Uri.parse(it)
            }
        }
    }

    companion object {
        const val IMPORTE = "IMPORTE"
        const val SUBTITULO = "SUBTITULO"
        const val TIPO = "TIPO"
        const val TIPO_BANNER = "TIPO_BANNER"
        const val TITULO = "TITULO"
        const val URL_ACCION = "URL_ACCION"
        const val URL_BANNER_CLARO = "URL_BANNER_CLARO"
    }


}
