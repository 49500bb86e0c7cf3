/*
 * Turns a Spanish domestic account number or an IBAN, given as a string, into display data: a
 * country name read from string resources and a drawable resource id for the bank. Each function
 * looks only at the first characters of the input. A two-character prefix made only of digits is
 * read as a domestic account (Spain), and anything else is read as an IBAN country code. The two
 * icon functions strip spaces and take a four-character entity code from offset 0 or offset 4.
 * Each then looks that code up in its own hard-coded table and falls back to a default drawable.
 * Nothing is stored between calls, so the functions can be called in any order.
 */
package coreutils

import android.content.Context
import com.elroro.R
import org.apache.commons.lang3.StringUtils
import java.util.Locale

/**
 * Stateless singleton. Apart from the resource read in getPaisEntidad, every function is a pure
 * lookup on its argument, so concurrent calls share nothing.
 */
object EntidadBancariaUtils {

    /**
     * Returns a localized country name, or an empty string when the prefix is unknown, so callers
     * must handle "" rather than an exception. The text comes from Context resources, so its
     * language follows the context's configuration.
     */
    fun getPaisEntidad(context: Context, ccc: String?): String {
        // StringUtils.substring returns null for a null input and clamps the end to the length, so
        // "E" gives "E" and "" gives "". Uppercasing lets a lowercase "es..." match the table.
        // Spaces are not removed here, unlike in the icon functions, so a leading space yields a
        // prefix such as " E" that matches nothing.
        val prefijo = StringUtils.substring(ccc, 0, 2)?.uppercase(Locale.getDefault())

        // Un prefijo numérico indica una cuenta nacional (CCC); si no, es el código de país del IBAN
        return if (StringUtils.isNumeric(prefijo)) {
            // isNumeric is true for any non-empty run of digits, so even a one-digit input such as
            // "7" ends up here. Null and "" are not numeric in lang3, so they fall through to the
            // when below.
            context.getString(R.string.paises_Spain)
        } else {
            // Exact string match on the uppercased prefix. A null prefix, an unlisted code, a
            // mixed prefix such as "1A" (not numeric, not a key) or a single letter hits else and
            // returns "".
            when (prefijo) {
                "AD" -> context.getString(R.string.paises_Andorra)
                "AE" -> context.getString(R.string.paises_United_Arab_Emirates)
                "AL" -> context.getString(R.string.paises_Albania)
                "AO" -> context.getString(R.string.paises_Angola)
                "AT" -> context.getString(R.string.paises_Austria)
                "AZ" -> context.getString(R.string.paises_Azerbaijan)
                "BA" -> context.getString(R.string.paises_Bosnia_and_Herzegovina)
                "BE" -> context.getString(R.string.paises_Belgium)
                "BF" -> context.getString(R.string.paises_Burkina_Faso)
                "BG" -> context.getString(R.string.paises_Bulgaria)
                "BH" -> context.getString(R.string.paises_Bahrain)
                "BI" -> context.getString(R.string.paises_Burundi)
                "BJ" -> context.getString(R.string.paises_Benin)
                "BR" -> context.getString(R.string.paises_Brazil)
                "BY" -> context.getString(R.string.paises_Belarus)
                "CG" -> context.getString(R.string.paises_Congo)
                "CH" -> context.getString(R.string.paises_Switzerland)
                "CI" -> context.getString(R.string.paises_Ivory_Coast)
                "CM" -> context.getString(R.string.paises_Cameroon)
                "CR" -> context.getString(R.string.paises_Costa_Rica)
                "CV" -> context.getString(R.string.paises_Cape_Verde)
                "CY" -> context.getString(R.string.paises_Cyprus)
                "CZ" -> context.getString(R.string.paises_Czech_Republic)
                "DE" -> context.getString(R.string.paises_Germany)
                "DK" -> context.getString(R.string.paises_Denmark)
                "DO" -> context.getString(R.string.paises_Dominican_Republic)
                "DZ" -> context.getString(R.string.paises_Algeria)
                "EE" -> context.getString(R.string.paises_Estonia)
                "EG" -> context.getString(R.string.paises_Egypt)
                "ES" -> context.getString(R.string.paises_Spain)
                "FI" -> context.getString(R.string.paises_Finland)
                "FO" -> context.getString(R.string.paises_Faroe_Islands)
                "FR" -> context.getString(R.string.paises_France)
                "GA" -> context.getString(R.string.paises_Gabon)
                "GB" -> context.getString(R.string.paises_United_Kingdom)
                "GE" -> context.getString(R.string.paises_Georgia)
                "GI" -> context.getString(R.string.paises_Gibraltar)
                "GL" -> context.getString(R.string.paises_Greenland)
                "GR" -> context.getString(R.string.paises_Greece)
                "GT" -> context.getString(R.string.paises_Guatemala)
                "HN" -> context.getString(R.string.paises_Honduras)
                "HR" -> context.getString(R.string.paises_Croatia)
                "HU" -> context.getString(R.string.paises_Hungary)
                "IE" -> context.getString(R.string.paises_Ireland)
                "IL" -> context.getString(R.string.paises_Israel)
                "IR" -> context.getString(R.string.paises_Iran)
                "IS" -> context.getString(R.string.paises_Iceland)
                "IT" -> context.getString(R.string.paises_Italy)
                "JO" -> context.getString(R.string.paises_Jordan)
                "KM" -> context.getString(R.string.paises_Comoros)
                "KW" -> context.getString(R.string.paises_Kuwait)
                "KZ" -> context.getString(R.string.paises_Kazakhstan)
                "LB" -> context.getString(R.string.paises_Lebanon)
                "LI" -> context.getString(R.string.paises_Liechtenstein)
                "LT" -> context.getString(R.string.paises_Lithuania)
                "LU" -> context.getString(R.string.paises_Luxembourg)
                "LV" -> context.getString(R.string.paises_Latvia)
                "MA" -> context.getString(R.string.paises_Morocco)
                "MC" -> context.getString(R.string.paises_Monaco)
                "MD" -> context.getString(R.string.paises_Moldova)
                "ME" -> context.getString(R.string.paises_Montenegro)
                "MG" -> context.getString(R.string.paises_Madagascar)
                "MK" -> context.getString(R.string.paises_Macedonia)
                "ML" -> context.getString(R.string.paises_Mali)
                "MR" -> context.getString(R.string.paises_Mauritania)
                "MT" -> context.getString(R.string.paises_Malta)
                "MU" -> context.getString(R.string.paises_Mauritius)
                "MZ" -> context.getString(R.string.paises_Mozambique)
                "NE" -> context.getString(R.string.paises_Niger)
                "NI" -> context.getString(R.string.paises_Nicaragua)
                "NL" -> context.getString(R.string.paises_Netherlands)
                "NO" -> context.getString(R.string.paises_Norway)
                "PK" -> context.getString(R.string.paises_Pakistan)
                "PL" -> context.getString(R.string.paises_Poland)
                "PS" -> context.getString(R.string.paises_Palestinian_territories)
                "PT" -> context.getString(R.string.paises_Portugal)
                "QA" -> context.getString(R.string.paises_Qatar)
                "RO" -> context.getString(R.string.paises_Romania)
                "RS" -> context.getString(R.string.paises_Serbia)
                "SA" -> context.getString(R.string.paises_San_Marino)
                "SE" -> context.getString(R.string.paises_Sweden)
                "SI" -> context.getString(R.string.paises_Slovenia)
                "SK" -> context.getString(R.string.paises_Slovakia)
                "SM" -> context.getString(R.string.paises_San_Marino)
                "SN" -> context.getString(R.string.paises_Senegal)
                "TD" -> context.getString(R.string.paises_Chad)
                "TG" -> context.getString(R.string.paises_Togo)
                "TL" -> context.getString(R.string.paises_East_Timor)
                "TN" -> context.getString(R.string.paises_Tunisia)
                "TR" -> context.getString(R.string.paises_Turkey)
                "UA" -> context.getString(R.string.paises_Ukraine)
                "VE" -> context.getString(R.string.paises_Venezuela)
                "VG" -> context.getString(R.string.paises_Virgin_Islands)
                "XK" -> context.getString(R.string.paises_Kosovo)
                else -> ""
            }
        }

    }

    /**
     * Returns a drawable id for the bank's entity code and never returns null. Inputs that are
     * null, too short or unknown all get ic_cuenta_origen_on.
     */
    fun getIconoEntidad(ccc: String?): Int {
        // Only the ' ' character is removed. Tabs or other separators stay in the string and shift
        // the offsets used below. A null input stays null, and StringUtils then keeps it null
        // through both substring calls.
        val codigoEntidadBancaria = ccc?.replace(" ", "")
        // Código de entidad: al inicio de una cuenta nacional, o tras país y dígitos de control en un IBAN
        val codigoEntidad = if (StringUtils.isNumeric(StringUtils.substring(codigoEntidadBancaria, 0, 2))) {
            // Domestic form, where the entity code is the first four characters. Example: "0049
            // 1234 …" becomes "00491234…", the first two characters "00" are numeric, and this
            // yields "0049".
            StringUtils.substring(codigoEntidadBancaria, 0, 4)
        } else {
            // IBAN form, which skips the two-letter country and the two check digits. Example:
            // "ES12 0049 …" becomes "ES120049…", so characters 4 to 8 are "0049", which maps to
            // ic_santander. The country is not checked, so any IBAN's characters 4 to 8 are looked
            // up in this same table. "ES12" alone yields "" and falls to the default.
            StringUtils.substring(codigoEntidadBancaria, 4, 8)
        }
        // Exact four-character match. Several codes share one drawable, for example the six
        // Santander codes. This table and the one in getIconoEntidadOperacionFrecuente are
        // separate, so adding a bank to one does not add it to the other.
        when (codigoEntidad) {
            "0061" -> return R.drawable.ic_bancamarch
            "2095" -> return R.drawable.ic_kutxabank
            "0487" -> return R.drawable.ic_banco_mare_nostrum
            "1490" -> return R.drawable.ic_self_bank
            "0130" -> return R.drawable.ic_vanco_caixa_geral
            "0081" -> return R.drawable.ic_sabadell
            "0182" -> return R.drawable.ic_bbva
            "0128" -> return R.drawable.ic_bankinter
            "0198" -> return R.drawable.ic_banco_cooperativo
            "2103" -> return R.drawable.ic_unicaja
            "0229" -> return R.drawable.ic_wizink
            "0184" -> return R.drawable.ic_banco_europeo_finanzas
            "0073" -> return R.drawable.ic_openbank
            "2100" -> return R.drawable.ic_caixabank
            "0091" -> return R.drawable.ic_banco_albacete
            "0083" -> return R.drawable.ic_renta_4
            "0075" -> return R.drawable.ic_popular
            "0220" -> return R.drawable.ic_banco_finantia_sofinloc
            "0078" -> return R.drawable.ic_banca_pueyo
            "2091" -> return R.drawable.ic_braroto
            "2080" -> return R.drawable.ic_braroto
            "0038" -> return R.drawable.ic_santander
            "0224" -> return R.drawable.ic_santander
            "4797" -> return R.drawable.ic_santander
            "0049" -> return R.drawable.ic_santander
            "8835" -> return R.drawable.ic_santander
            "8906" -> return R.drawable.ic_santander
            "8236" -> return R.drawable.ic_santander
            "0186" -> return R.drawable.ic_banco_mediolanum
            "0241" -> return R.drawable.ic_ag
            "0036" -> return R.drawable.ic_santander
            "8826" -> return R.drawable.ic_deutsche_bank
            "1501" -> return R.drawable.ic_deutsche_bank
            "0145" -> return R.drawable.ic_deutsche_bank
            "0019" -> return R.drawable.ic_deutsche_bank
            "1474" -> return R.drawable.ic_citibank
            "0122" -> return R.drawable.ic_citibank
            "8832" -> return R.drawable.ic_bankinter
            "0003" -> return R.drawable.ic_banco_depositos
            "6702" -> return R.drawable.ic_caixabank
            "2048" -> return R.drawable.ic_liberbank
            "1544" -> return R.drawable.ic_andbank
            "0239" -> return R.drawable.ic_evo
            "0216" -> return R.drawable.ic_targo_bank
            "0233" -> return R.drawable.ic_popular
            "0232" -> return R.drawable.ic_inversis
            "0211" -> return R.drawable.ic_ebn_banco
            "8620" -> return R.drawable.ic_popular
            "0234" -> return R.drawable.ic_banco_caminos
            "0240" -> return R.drawable.ic_banco_credito_corporativo
            "0136" -> return R.drawable.ic_aresbank
            "2038" -> return R.drawable.ic_bankia
            "0131" -> return R.drawable.ic_novobanco
            "1465" -> return R.drawable.ic_ing
            "2108" -> return R.drawable.ic_espana_duero
            "0238" -> return R.drawable.ic_pastor
            "8776" -> return R.drawable.ic_caixabank
            "8788" -> return R.drawable.ic_caixabank
            else -> return R.drawable.ic_cuenta_origen_on
        }
    }

    /**
     * Same entity-code extraction as getIconoEntidad, but returns drawables from the ic_bank_ set,
     * with ic_bank_default as the fallback for null, short or unknown input.
     */
    fun getIconoEntidadOperacionFrecuente(ccc: String?): Int {
        // Only ' ' is removed, and null passes through. Other whitespace shifts the offsets
        // exactly as in getIconoEntidad.
        val codigoEntidadBancaria = ccc?.replace(" ", "")
        // Código de entidad: al inicio de una cuenta nacional, o tras país y dígitos de control en un IBAN
        val codigoEntidad = if (StringUtils.isNumeric(StringUtils.substring(codigoEntidadBancaria, 0, 2))) {
            // Numeric prefix, so the entity code is characters 0 to 4 of the domestic account.
            // Example: "2100…" gives "2100", which maps to ic_bank_lacaixa.
            StringUtils.substring(codigoEntidadBancaria, 0, 4)
        } else {
            // Letter prefix, so characters 4 to 8 are taken after the country code and check
            // digits. An input of eight or fewer characters yields a shorter string or "", which
            // matches no branch.
            StringUtils.substring(codigoEntidadBancaria, 4, 8)
        }
        // This table has no "0238" branch, although getIconoEntidad has one. That code therefore
        // gets ic_bank_default here while getIconoEntidad returns ic_pastor for it. Compare both
        // tables when adding or changing an entity.
        when (codigoEntidad) {
            "0061" -> return R.drawable.ic_bank_march
            "2095" -> return R.drawable.ic_bank_kutxabank
            "0487" -> return R.drawable.ic_bank_mare_nostrum
            "1490" -> return R.drawable.ic_bank_self
            "0130" -> return R.drawable.ic_bank_caixa_geral
            "0081" -> return R.drawable.ic_bank_sabadell
            "0182" -> return R.drawable.ic_bank_bbva
            "0128" -> return R.drawable.ic_bank_bankinter
            "0198" -> return R.drawable.ic_bank_ruralvia
            "2103" -> return R.drawable.ic_bank_unicaja
            "0229" -> return R.drawable.ic_bank_wizink
            "0184" -> return R.drawable.ic_bank_europeo_finanzas
            "0073" -> return R.drawable.ic_bank_openbank
            "2100" -> return R.drawable.ic_bank_lacaixa
            "0091" -> return R.drawable.ic_bank_albacete
            "0083" -> return R.drawable.ic_bank_renta_4
            "0075" -> return R.drawable.ic_bank_popular
            "0220" -> return R.drawable.ic_bank_bfs
            "0078" -> return R.drawable.ic_bank_pueyo
            "2091" -> return R.drawable.ic_bank_braroto
            "2080" -> return R.drawable.ic_bank_braroto
            "0038" -> return R.drawable.ic_bank_santander
            "0224" -> return R.drawable.ic_bank_santander
            "4797" -> return R.drawable.ic_bank_santander
            "0049" -> return R.drawable.ic_bank_santander
            "8835" -> return R.drawable.ic_bank_santander
            "8906" -> return R.drawable.ic_bank_santander
            "8236" -> return R.drawable.ic_bank_santander
            "0186" -> return R.drawable.ic_bank_mediolanum
            "0241" -> return R.drawable.ic_bank_ayg
            "0036" -> return R.drawable.ic_bank_santander
            "8826" -> return R.drawable.ic_bank_deutsche
            "1501" -> return R.drawable.ic_bank_deutsche
            "0145" -> return R.drawable.ic_bank_deutsche
            "0019" -> return R.drawable.ic_bank_deutsche
            "1474" -> return R.drawable.ic_bank_citi
            "0122" -> return R.drawable.ic_bank_citi
            "8832" -> return R.drawable.ic_bank_bankinter
            "0003" -> return R.drawable.ic_bank_depositos
            "6702" -> return R.drawable.ic_bank_lacaixa
            "2048" -> return R.drawable.ic_bank_liberbank
            "1544" -> return R.drawable.ic_bank_and
            "0239" -> return R.drawable.ic_bank_evo
            "0216" -> return R.drawable.ic_bank_targo
            "0233" -> return R.drawable.ic_bank_popular
            "0232" -> return R.drawable.ic_bank_inversis
            "0211" -> return R.drawable.ic_bank_ebn
            "8620" -> return R.drawable.ic_bank_popular
            "0234" -> return R.drawable.ic_bank_caminos
            "0240" -> return R.drawable.ic_bank_cajamar
            "0136" -> return R.drawable.ic_bank_ares
            "2038" -> return R.drawable.ic_bank_bankia
            "0131" -> return R.drawable.ic_bank_novobanco
            "1465" -> return R.drawable.ic_bank_ing
            "2108" -> return R.drawable.ic_bank_espana_duero
            "8776" -> return R.drawable.ic_bank_lacaixa
            "8788" -> return R.drawable.ic_bank_lacaixa
            else -> return R.drawable.ic_bank_default
        }
    }

}
