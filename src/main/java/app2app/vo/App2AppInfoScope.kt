/*
 * Holds one scope read from a string table, with IDENTIFICADOR as id and DESCRIPCION as
 * description, each set to an empty string when the key is missing or null.
 */
package app2app.vo

import java.io.Serializable
import java.util.Hashtable

internal class App2AppInfoScope(scopeHT: Hashtable<String, String?>) : Serializable {

    val id: String
    val description: String

    init {
        val dfData = scopeHT["IDENTIFICADOR"]
        id = if (dfData != null) {
            dfData
        } else {
            ""
        }
        val enData = scopeHT["DESCRIPCION"]
        description = if (enData != null) {
            enData
        } else {
            ""
        }
    }
}
