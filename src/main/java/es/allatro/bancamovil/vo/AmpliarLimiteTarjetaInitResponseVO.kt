/*
 * Converts a response Hashtable for a card limit increase start into typed, serializable values.
 * The constructor reads the top-level keys and builds nested objects from sub-tables: current
 * limit, maximum limit and optional insurance data. A required key that is missing, or any value
 * of the wrong type, makes the cast throw during construction.
 */
package es.allatro.bancamovil.vo

import java.io.Serializable
import java.util.Hashtable

class AmpliarLimiteTarjetaInitResponseVO(data: Hashtable<String, Any>) : Serializable {

    /**
     * These keys must stay declared above the properties, since initializers run in declaration
     * order and Hashtable lookups with a not-yet-set null key throw.
     */
    private val KEY_RESULTADO: String = "RESULTADO"
    private val KEY_URL_MAS_INFO_TDC: String = "URL_MAS_INFO_TDC"
    private val KEY_OFRECER_SEGURO: String = "OFRECER_SEGURO"
    private val KEY_LIMITE_ACTUAL: String = "LIMITE_ACTUAL"
    private val KEY_LIMITE_MAXIMO: String = "LIMITE_MAXIMO"
    private val KEY_INCREMENTO: String = "INCREMENTO"
    private val KEY_DATOS_SEGURO: String = "DATOS_SEGURO"

    val incremento: String
    val limiteActual: LimiteActualVO
    val limiteMaximo: LimiteMaximoVO
    private val ofrecerSeguro: String
    val urlMasInfoTdc: String
    private val resultado: String
    val datosSeguro: DatosSeguroVO?

    init {
        resultado = data[KEY_RESULTADO] as String
        // An absent URL becomes an empty string rather than null, but a non-String value still
        // throws.
        urlMasInfoTdc = data[KEY_URL_MAS_INFO_TDC].takeIf { it != null } as String? ?: ""
        ofrecerSeguro = data[KEY_OFRECER_SEGURO] as String
        // Both limit sub-tables are required; an absent key fails the Hashtable cast here.
        limiteActual = LimiteActualVO(data[KEY_LIMITE_ACTUAL] as Hashtable<*, *>)
        limiteMaximo = LimiteMaximoVO(data[KEY_LIMITE_MAXIMO] as Hashtable<*, *>)
        incremento = data[KEY_INCREMENTO] as String
        // Insurance data is optional: an absent key leaves datosSeguro null instead of failing.
        datosSeguro = when {
            data[KEY_DATOS_SEGURO] != null -> DatosSeguroVO(data[KEY_DATOS_SEGURO] as Hashtable<*, *>)
            else -> null
        }
    }

    /**
     * Only an exact "S" counts as true; "s", "N" or any other text gives false.
     */
    fun isOfrecerSeguro() = ofrecerSeguro == "S"

    /**
     * Every field here is nullable, so missing keys give null, while non-String values still
     * throw.
     */
    class LimiteActualVO(data: Hashtable<*, *>) : Serializable {
        private val KEY_IMPORTE = "IMPORTE"
        private val KEY_IMPORTE_CENTIMOS = "IMPORTE_CENTIMOS"
        private val KEY_MONEDA = "MONEDA"
        private val KEY_CODIGO_MONEDA = "CODIGO_MONEDA"

        private val importe: String? = data[KEY_IMPORTE] as String?
        val importeCentimos: String? = data[KEY_IMPORTE_CENTIMOS] as String?
        val moneda: String? = data[KEY_MONEDA] as String?
        private val codigoMoneda: String? = data[KEY_CODIGO_MONEDA] as String?
    }

    class LimiteMaximoVO(data: Hashtable<*, *>) : Serializable {
        private val KEY_IMPORTE = "IMPORTE"
        private val KEY_IMPORTE_CENTIMOS = "IMPORTE_CENTIMOS"
        private val KEY_MONEDA = "MONEDA"
        private val KEY_CODIGO_MONEDA = "CODIGO_MONEDA"

        /**
         * Declaration order matters here as in the outer class, because the keys above must be set
         * before these reads.
         */
        private val importe: String? = data[KEY_IMPORTE] as String?
        val importeCentimos: String? = data[KEY_IMPORTE_CENTIMOS] as String?
        val moneda: String? = data[KEY_MONEDA] as String?
        val codigoMoneda: String? = data[KEY_CODIGO_MONEDA] as String?
    }

    /**
     * Requires both titles, both selection descriptions, the info URL and the document box texts;
     * only the two landing descriptions may be absent.
     */
    class DatosSeguroVO(data: Hashtable<*, *>) : Serializable {
        private val KEY_TITULO_SEGURO_SEL = "TITULO_SEGURO_SEL"
        private val KEY_TITULO_SEGURO_UNSEL = "TITULO_SEGURO_UNSEL"
        private val KEY_DESC_LANDING_CON_SEGURO = "DESC_LANDING_CON_SEGURO"
        private val KEY_DESC_LANDING_SIN_SEGURO = "DESC_LANDING_SIN_SEGURO"
        private val KEY_DESC_SEGURO_SEL = "DESC_SEGURO_SEL"
        private val KEY_DESC_SEGURO_UNSEL = "DESC_SEGURO_UNSEL"
        private val KEY_URL_MAS_INFO_SEGURO = "URL_MAS_INFO_SEGURO"
        private val KEY_TITULO_CAJA_DOCUMENTOS = "TITULO_CAJA_DOCUMENTOS"
        private val KEY_TEXTO_CAJA_DOCUMENTOS = "TEXTO_CAJA_DOCUMENTOS"

        val tituloSeguroSel: String = data[KEY_TITULO_SEGURO_SEL] as String
        val tituloSeguroUnsel: String = data[KEY_TITULO_SEGURO_UNSEL] as String
        /**
         * The landing descriptions for the with-insurance and without-insurance cases may be null.
         */
        val descLandingConSeguro: String? = data[KEY_DESC_LANDING_CON_SEGURO] as String?
        val descLandingSinSeguro: String? = data[KEY_DESC_LANDING_SIN_SEGURO] as String?
        val descSeguroSel: String = data[KEY_DESC_SEGURO_SEL] as String
        val descSeguroUnsel: String = data[KEY_DESC_SEGURO_UNSEL] as String
        val urlMasInfoSeguro: String = data[KEY_URL_MAS_INFO_SEGURO] as String
        val tituloCajaDocumentos: String = data[KEY_TITULO_CAJA_DOCUMENTOS] as String
        val textoCajaDocumentos: String = data[KEY_TEXTO_CAJA_DOCUMENTOS] as String
    }
}
