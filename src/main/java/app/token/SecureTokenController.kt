/*
 * Decodes a Base64 token string, decrypts it with a key taken from the first 16 characters of a
 * persisted form value, and parses the decrypted JSON into a TokenPSD2VO. The result is null when
 * any step throws, the token lacks required values, either date fails to parse, or the expiry has
 * passed. The single shared instance also holds an error counter and a deeplink flag, which
 * callers change and nothing here reads.
 */
package app.token

import activa.model.CipherUtils
import android.util.Base64
import app.log.DebugLog
import app.token.vo.TokenPSD2VO
import com.elroro.CoreFacade
import com.google.gson.GsonBuilder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

class SecureTokenController private constructor() {
    var contadorErrores: Int = 0

    fun aumentaContador() {
        this.contadorErrores++
    }

    fun reiniciaContador() {
        this.contadorErrores = 0
    }

    var deeplinkTokenPagoSeguro: Boolean = false

    /**
     * Runs the whole decrypt-and-validate path, so each call repeats the decryption.
     */
    fun isTokenValido(cadena: String): Boolean {
        return getTokenValido(cadena) != null
    }

    fun getTokenValido(cadena: String): TokenPSD2VO? {
        try {
            // The first 16 characters of the shared form value are the decryption key
            val secretKey = CoreFacade.getPersistenceManager2().getForm("SHARED").substring(0, 16)
            val decryptedVO = String(
                CipherUtils.decrypt(
                    secretKey.toByteArray(charset("UTF-8")),
                    Base64.decode(
                        cadena,
                        Base64.DEFAULT
                    )
                ), charset("UTF-8")
            )
            val builder = GsonBuilder().create()
            // Gson returns null for empty input, which the else branch maps to null.
            val vo = builder.fromJson(
                decryptedVO,
                TokenPSD2VO::class.java
            )
            if (vo != null) {
                if (!vo.hasRequiredValues()) {
                    return null
                }
                // Only the expiry is compared with the clock; the operation date only has to
                // parse.
                val fechaExpiracion = parseDate(vo.fechaExpiracion)
                if (fechaExpiracion == null || parseDate(vo.fechaOperacion) == null) {
                    return null
                }
                // Date.before is strict, so a token whose expiry equals the current instant is
                // still accepted.
                if (fechaExpiracion.before(Date())) {
                    return null
                }
                // Defaults are filled only after every check passes, so rejected tokens are left
                // untouched.
                vo.initDefaultValues()
                return vo
            } else {
                return null
            }
        } catch (e: Exception) {
            // Decoding, decryption and JSON failures all become null, the same result as an
            // expired token.
            DebugLog.errorWithThrowable("TokenPagoSeguroController", "ERROR PARSE JSON", e)
            return null
        }
    }

    fun parseDate(sDate: String): Date? {
        // Formatters are built per call because SimpleDateFormat keeps mutable state. The pattern
        // with milliseconds is tried first, so a value ending in ".123+0100" matches it, and one
        // without fractional seconds falls through to dateFormatter2.
        val dateFormatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
        val dateFormatter2 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
        dateFormatter.timeZone = TimeZone.getTimeZone("UTC")
        dateFormatter2.timeZone = TimeZone.getTimeZone("UTC")

        var result: Date? = null
        try {
            result = dateFormatter.parse(sDate)
        } catch (e: Exception) {
        }

        if (result == null) {
            try {
                result =
                    dateFormatter2.parse(sDate)
            } catch (e: Exception) {
            }
        }
        // Null when neither pattern matches.
        return result
    }

    companion object {
        @JvmStatic
        val instance: SecureTokenController by lazy { Holder.controller }
    }

    private object Holder {
        val controller = SecureTokenController()
    }

}
