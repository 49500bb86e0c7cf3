/*
 * Copies connection settings out of a response table into one serializable object. Six keys are
 * required and read unconditionally. The token and the three preferred-user values are optional
 * and are read only when their key is present.
 */
package app.connection

import java.io.Serializable
import java.util.Hashtable

class ConnectionData(data: Hashtable<String, Any>) : Serializable {

    private val keyUrlBind = "URL_BIND"
    private val keyUrlUpload = "URL_UPLOAD"
    private val keyDominioUpload = "DOMINIO_UPLOAD"
    private val keyContactJid = "CONTACT_JID"
    private val keyContactName = "CONTACT_NAME"
    private val keyTamanhoMaxFichero = "TAM_MAX_FICHERO"
    private val keyToken = "TOKEN"
    private val keyPreferredUserJid = "PREFERRED_USER_JID"
    private val keyPreferredUserName = "PREFERRED_USER_NAME"
    private val keyPreferredUserLogin = "PREFERRED_USER_LOGIN"

    var urlBind: String = ""
    var urlUpload: String = ""
    var dominioUpload: String = ""
    var contactJid: String = ""
    var contactName: String = ""
    var tamanhoMaxFichero: String = ""
    var token: String = ""
    var preferredUserJid: String? = null
    var preferredUserName: String? = null
    var preferredUserLogin: String? = null

    init {
        // Each required key must map to a String: a missing key yields null, and casting null to
        // String throws, so construction fails.
        urlBind = data[keyUrlBind] as String
        urlUpload = data[keyUrlUpload] as String
        dominioUpload = data[keyDominioUpload] as String
        contactJid = data[keyContactJid] as String
        contactName = data[keyContactName] as String
        tamanhoMaxFichero = data[keyTamanhoMaxFichero] as String
        // Without TOKEN the token stays an empty string, while the preferred-user fields below
        // stay null when their keys are absent.
        if (data.containsKey(keyToken)) {
            token = data[keyToken] as String
        }
        if (data.containsKey(keyPreferredUserJid)) {
            preferredUserJid = data[keyPreferredUserJid] as String?
        }
        if (data.containsKey(keyPreferredUserName)) {
            preferredUserName = data[keyPreferredUserName] as String?
        }
        if (data.containsKey(keyPreferredUserLogin)) {
            preferredUserLogin = data[keyPreferredUserLogin] as String?
        }
    }
}
