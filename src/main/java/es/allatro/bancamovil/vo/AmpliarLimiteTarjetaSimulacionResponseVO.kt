/*
 * Turns a response hashtable keyed by upper-case string names into a typed, serializable result
 * for a card-limit increase simulation. Property initializers read the table in declaration order.
 * Each nested amount table goes to one of seven small classes that all read the same amount and
 * currency keys. The init block then walks the DOCUMENTOS vector, building one DocumentoVO per
 * entry. A required key that is missing, or that holds a value of another type, makes construction
 * throw, so no partly filled object is returned.
 */
package es.allatro.bancamovil.vo

import java.io.Serializable
import java.util.Hashtable
import java.util.Vector

/**
 * Only the parsed fields are kept: data is a plain constructor parameter, not a property, so the
 * source table is not serialized with the object.
 */
class AmpliarLimiteTarjetaSimulacionResponseVO(data: Hashtable<String, Any>) : Serializable {
    private val resultadoKey = "RESULTADO"
    /**
     * This is a non-null cast, so a missing RESULTADO entry makes it throw instead of yielding
     * null.
     */
    private val resultado: String = data[resultadoKey] as String

    private val idSimulacionKey = "ID_SIMULACION"
    /**
     * Because the cast is nullable, an absent ID_SIMULACION gives null, but a value of another
     * type still throws.
     */
    val idSimulacion: String? = data[idSimulacionKey] as String?

    private val limiteActualKey = "LIMITE_ACTUAL"
    /**
     * Every nested amount block is mandatory: a null entry fails the Hashtable cast before the
     * nested constructor runs.
     */
    val limiteActual: LimiteActualVO = LimiteActualVO(data[limiteActualKey] as Hashtable<*, *>)

    private val limiteFinalKey = "LIMITE_FINAL"
    val limiteFinal: LimiteFinalVO = LimiteFinalVO(data[limiteFinalKey] as Hashtable<*, *>)

    private val cuotaFinalKey = "CUOTA_FINAL"
    val cuotaFinal: CuotaFinalVO = CuotaFinalVO(data[cuotaFinalKey] as Hashtable<*, *>)

    private val cuotaActualKey = "CUOTA_ACTUAL"
    val cuotaActual: CuotaActualVO = CuotaActualVO(data[cuotaActualKey] as Hashtable<*, *>)

    private val limiteCajerosKey = "LIMITE_CAJEROS"
    val limiteCajeros: LimiteCajerosVO = LimiteCajerosVO(data[limiteCajerosKey] as Hashtable<*, *>)

    private val limiteInternetKey = "LIMITE_INTERNET"
    val limiteInternet: LimiteInternetVO = LimiteInternetVO(data[limiteInternetKey] as Hashtable<*, *>)

    private val limiteComerciosKey = "LIMITE_COMERCIOS"
    val limiteComercios: LimiteComerciosVO = LimiteComerciosVO(data[limiteComerciosKey] as Hashtable<*, *>)

    private val textoCajaDocumentosKey = "TEXTO_CAJA_DOCUMENTOS"
    /**
     * This key is required like RESULTADO, so a missing text aborts construction.
     */
    val textoCajaDocumentos : String = data[textoCajaDocumentosKey] as String

    private val documentosKey = "DOCUMENTOS"
    /**
     * It is declared above the init block so the list exists before the loop adds to it. Moving it
     * below init would leave it null when the loop runs.
     */
    val documentos: ArrayList<DocumentoVO> = ArrayList()

    /**
     * An empty vector leaves documentos empty. A missing DOCUMENTOS key throws, and so does any
     * entry that is not a Hashtable.
     */
    init {
        // Each entry of the DOCUMENTOS vector is a hashtable describing one document
        for (documento in data[documentosKey] as Vector<*>) {
            documentos.add(DocumentoVO(documento as Hashtable<*, *>))
        }
    }

    /**
     * Each of these nested classes reads IMPORTE, IMPORTE_CENTIMOS, MONEDA and CODIGO_MONEDA as
     * optional strings, so an empty table gives an object whose fields are all null.
     */
    class LimiteActualVO(data: Hashtable<*, *>): Serializable {
        private val importeKey = "IMPORTE"
        private val importe: String? = data[importeKey] as String?

        private val importeCentimosKey = "IMPORTE_CENTIMOS"
        /**
         * This keeps the raw string from the table; nothing here parses it into a number.
         */
        val importeCentimos: String? = data[importeCentimosKey] as String?

        private val monedaKey = "MONEDA"
        val moneda: String? = data[monedaKey] as String?

        private val codigoMonedaKey = "CODIGO_MONEDA"
        private val codigoMoneda: String? = data[codigoMonedaKey] as String?
    }

    /**
     * It has the same four-key layout as LimiteActualVO, filled from the LIMITE_FINAL table.
     */
    class LimiteFinalVO(data: Hashtable<*, *>): Serializable {
        private val importeKey = "IMPORTE"
        private val importe: String? = data[importeKey] as String?

        private val importeCentimosKey = "IMPORTE_CENTIMOS"
        val importeCentimos: String? = data[importeCentimosKey] as String?

        private val monedaKey = "MONEDA"
        val moneda: String? = data[monedaKey] as String?

        private val codigoMonedaKey = "CODIGO_MONEDA"
        private val codigoMoneda: String? = data[codigoMonedaKey] as String?
    }

    /**
     * It is built from CUOTA_FINAL, and a key whose value is not a string throws at its cast.
     */
    class CuotaFinalVO(data: Hashtable<*, *>): Serializable {
        private val importeKey = "IMPORTE"
        private val importe: String? = data[importeKey] as String?

        private val importeCentimosKey = "IMPORTE_CENTIMOS"
        val importeCentimos: String? = data[importeCentimosKey] as String?

        private val monedaKey = "MONEDA"
        val moneda: String? = data[monedaKey] as String?

        private val codigoMonedaKey = "CODIGO_MONEDA"
        private val codigoMoneda: String? = data[codigoMonedaKey] as String?
    }

    class CuotaActualVO(data: Hashtable<*, *>): Serializable {
        private val importeKey = "IMPORTE"
        private val importe: String? = data[importeKey] as String?

        private val importeCentimosKey = "IMPORTE_CENTIMOS"
        val importeCentimos: String? = data[importeCentimosKey] as String?

        private val monedaKey = "MONEDA"
        val moneda: String? = data[monedaKey] as String?

        private val codigoMonedaKey = "CODIGO_MONEDA"
        private val codigoMoneda: String? = data[codigoMonedaKey] as String?
    }

    /**
     * It has the same layout, filled from LIMITE_CAJEROS.
     */
    class LimiteCajerosVO(data: Hashtable<*, *>) : Serializable {
        private val importeKey = "IMPORTE"
        private val importe: String? = data[importeKey] as String?

        private val importeCentimosKey = "IMPORTE_CENTIMOS"
        val importeCentimos: String? = data[importeCentimosKey] as String?

        private val monedaKey = "MONEDA"
        val moneda: String? = data[monedaKey] as String?

        private val codigoMonedaKey = "CODIGO_MONEDA"
        private val codigoMoneda: String? = data[codigoMonedaKey] as String?
    }

    class LimiteInternetVO(data: Hashtable<*, *>): Serializable{
        private val importeKey = "IMPORTE"
        private val importe: String? = data[importeKey] as String?

        private val importeCentimosKey = "IMPORTE_CENTIMOS"
        val importeCentimos: String? = data[importeCentimosKey] as String?

        private val monedaKey = "MONEDA"
        val moneda: String? = data[monedaKey] as String?

        private val codigoMonedaKey = "CODIGO_MONEDA"
        private val codigoMoneda: String? = data[codigoMonedaKey] as String?
    }

    /**
     * It has the same layout again, and only importeCentimos and moneda are readable outside the
     * class.
     */
    class LimiteComerciosVO(data: Hashtable<*, *>): Serializable{
        private val importeKey = "IMPORTE"
        private val importe: String? = data[importeKey] as String?

        private val importeCentimosKey = "IMPORTE_CENTIMOS"
        val importeCentimos: String? = data[importeCentimosKey] as String?

        private val monedaKey = "MONEDA"
        val moneda: String? = data[monedaKey] as String?

        private val codigoMonedaKey = "CODIGO_MONEDA"
        private val codigoMoneda: String? = data[codigoMonedaKey] as String?
    }
}
