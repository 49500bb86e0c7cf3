/*
 * Declares the host app's stored data, all keyed by a name. It holds typed values, forms as text,
 * bytes and objects, and the messaging token and language. It also has calls to delete one entry
 * or everything.
 */
package com.elroro.core.providers

/** The app's stored preferences and forms. */
interface PreferenceProvider {
    fun saveBoolean(tag: String, booleanValue: Boolean)
    /**
     * The second argument is the value returned when nothing is stored under the tag.
     */
    fun getBoolean(tag: String, booleanValue: Boolean): Boolean
    fun saveInt(tag: String, intValue: Int)
    fun getInt(tag: String, intValue: Int): Int
    fun getForm(tag: String, defaultValue: String): String
    fun getForm(formName: String?): String?
    fun saveFirebaseToken(token: String)
    fun getFirebaseToken(): String?
    fun saveLanguage(language: String)
    fun getLanguage(defgaultLanguage: String): String
    fun storeForm(formName: String?, formText: String?)
    fun storeBytes(formName: String?, bytes: ByteArray?)
    fun getBytes(formName: String?): ByteArray
    fun storeObject(formName: String?, obj: Any?)
    fun getObject(formName: String?): Any
    fun delete(formName: String?)
    fun deleteAll()
    fun deleteAllButResources()
    fun recreateMasterKey()
}
