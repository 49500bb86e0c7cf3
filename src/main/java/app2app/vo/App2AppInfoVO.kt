/*
 * Reads an app's name, description, developer and scopes from a loosely typed table into a
 * serializable object that can travel in a Bundle. Text fields become empty strings when absent or
 * not strings.
 */
package app2app.vo

import java.io.Serializable
import java.util.ArrayList
import java.util.Hashtable
import java.util.Vector

internal class App2AppInfoVO(val data: Hashtable<String, Any>) : Serializable {

    val appName: String
    val appDescription: String
    val appDeveloper: String
    val appScopes: ArrayList<App2AppInfoScope> = ArrayList()

    init {
        val appNameData = data["APP_NAME"] as? String
        appName = if (appNameData != null) {
            appNameData
        } else {
            ""
        }
        val appDescData = data["APP_DESCRIPTION"] as? String
        appDescription = if (appDescData != null) {
            appDescData
        } else {
            ""
        }
        val appDevData = data["APP_DEVELOPER"] as? String
        appDeveloper = if (appDevData != null) {
            appDevData
        } else {
            ""
        }
        // A missing or null APP_SCOPES leaves appScopes empty. A value of any other type than
        // Vector throws, and so does any element that is not a Hashtable.
        val appScopesData = data["APP_SCOPES"] as Vector<*>?
        appScopesData?.forEach {
            @Suppress("UNCHECKED_CAST")
            appScopes.add(App2AppInfoScope(it as Hashtable<String, String?>))
        }
    }
}
