/*
 * Serializable value object whose fields Gson fills by the given JSON names. Every field is
 * lateinit, so a field missing from the JSON stays uninitialized and reading it would throw. The
 * four is...Initialized checks guard the key fields, hasRequiredValues combines them with blank
 * checks to decide whether the object is usable, and initDefaultValues fills the optional fields
 * so later reads do not throw.
 */
package app.token.vo

import com.elroro.CoreProviders
import com.elroro.CoreIntegrationInterface
import com.elroro.vo.ImporteVO
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import kotlin.text.isBlank

class TokenPSD2VO : Serializable {

    @SerializedName("importe")
    lateinit var importe: ImporteVO

    @SerializedName("titulo")
    lateinit var titulo: String

    @SerializedName("tarjeta")
    lateinit var tarjeta: String

    @SerializedName("comercio")
    lateinit var comercio: String

    @SerializedName("operacion")
    lateinit var operacion: String

    @SerializedName("id_operacion")
    lateinit var idOperacion: String

    @SerializedName("fecha_operacion")
    lateinit var fechaOperacion: String

    @SerializedName("desafio")
    lateinit var desafio: String

    @SerializedName("fecha_expiracion")
    lateinit var fechaExpiracion: String

    @SerializedName("fecha_expiracion_pago_recurrente")
    lateinit var fechaExpiracionPagoRecurrente: String

    @SerializedName("dias_entre_pagos_recurrentes")
    lateinit var diasEntrePagosRecurrentes: String

    @SerializedName("idioma")
    lateinit var idioma: String

    /**
     * Valida si los datos necesarios ya se inicializaron
     */
    fun isIdOperacionInitialized() :  Boolean{
        return ::idOperacion.isInitialized
    }

    /**
     * Valida si los datos necesarios ya se inicializaron
     */
    fun isFechaOperacionInitialized() :  Boolean{
        return ::fechaOperacion.isInitialized
    }


    /**
     * Valida si los datos necesarios ya se inicializaron
     */
    fun isDesafioInitialized() :  Boolean{
        return ::desafio.isInitialized
    }

    /**
     * Valida si los datos necesarios ya se inicializaron
     */
    fun isFechaExpiracionInitialized() :  Boolean{
        return ::fechaExpiracion.isInitialized
    }

    fun hasRequiredValues() :  Boolean{
        // Each initialization check comes before its isBlank call because reading an unset
        // lateinit throws UninitializedPropertyAccessException. The && short-circuits, so blank
        // checks run only once all four fields are set. For example, desafio set to "  " makes the
        // result false.
        return isFechaExpiracionInitialized() && isFechaOperacionInitialized() && isIdOperacionInitialized() && isDesafioInitialized() &&
                !idOperacion.isBlank() && !desafio.isBlank() && !fechaOperacion.isBlank() && !fechaExpiracion.isBlank()
    }

    /**
     * Inicializa valores por defecto
     */
    fun initDefaultValues() {
        // Only fields still unset are filled, so values that came from JSON are kept. The four
        // fields checked by hasRequiredValues are never defaulted, so this call cannot make an
        // incomplete object pass that check.
        if (!::titulo.isInitialized) {
            titulo = ""
        }

        if (!::tarjeta.isInitialized) {
            tarjeta = ""
        }

        if (!::comercio.isInitialized) {
            comercio = ""
        }

        if (!::operacion.isInitialized) {
            operacion = ""
        }

        if (!::diasEntrePagosRecurrentes.isInitialized) {
            diasEntrePagosRecurrentes = ""
        }

        if (!::fechaExpiracionPagoRecurrente.isInitialized) {
            fechaExpiracionPagoRecurrente = ""
        }

        if (!::idioma.isInitialized) {
            // Unlike the other optional fields, idioma falls back to the locale reported by the
            // core integration provider rather than to an empty string.
            val coreIntegration: CoreIntegrationInterface = CoreProviders.getCoreIntegration()
            idioma = coreIntegration.getLocale()
        }

        if (!::importe.isInitialized) {
            // importe gets an ImporteVO built with null, so callers can read it without a lateinit
            // exception.
            importe = ImporteVO(null)
        }
    }
}
