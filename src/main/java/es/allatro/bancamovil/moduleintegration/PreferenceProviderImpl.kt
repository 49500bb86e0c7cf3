/*
 * Adapts PreferenceProvider onto the app-wide store returned by App.getPreferences(): the storage
 * methods forward to that one store, and the context property goes unused by them. The Boolean and
 * Int getters read a raw object and return the caller's default when the stored value has another
 * type. The Firebase token and language sit under fixed keys in the same form storage as storeForm
 * and getForm, so the generic delete and store calls can also overwrite or remove them.
 */
package es.allatro.bancamovil.moduleintegration

import android.content.Context

import com.elroro.core.providers.PreferenceProvider

import es.allatro.bancamovil.App

class PreferenceProviderImpl(val context: Context) : PreferenceProvider {
    override fun saveBoolean(tag: String, booleanValue: Boolean) {
        App.getPreferences().storeObject(tag, booleanValue)
    }

    override fun getBoolean(tag: String, booleanValue: Boolean): Boolean {
        val valueObject = App.getPreferences().getObject(tag)
        // If nothing is stored or the value has another type, such as the string "true", the check
        // fails and booleanValue is returned.
        return if (valueObject is Boolean) valueObject else booleanValue
    }

    override fun saveInt(tag: String, intValue: Int) {
        App.getPreferences().storeObject(tag, intValue)
    }

    override fun getInt(tag: String, intValue: Int): Int {
        val valueObject = App.getPreferences().getObject(tag)
        // A stored Long or Boolean fails this check too, so intValue comes back.
        return if (valueObject is Int) valueObject else intValue
    }

    override fun getForm(tag: String, defaultValue: String): String {
        // Null and empty both yield defaultValue. The store is read twice, once to check and once
        // to return.
        return if (App.getPreferences().getForm(tag).isNullOrEmpty()) defaultValue else App.getPreferences().getForm(tag)
    }

    override fun getForm(formName: String?): String? {
        return App.getPreferences().getForm(formName)
    }

    override fun saveFirebaseToken(token: String) {
        val key: String = "TOKEN"
        App.getPreferences().storeForm(key, token)
    }

    override fun getFirebaseToken(): String? {
        val key: String = "TOKEN"
        // Same fixed key that saveFirebaseToken writes.
        return App.getPreferences().getForm(key)
    }

    override fun saveLanguage(language: String) {
        App.getPreferences().storeForm("LOCALE", language)
    }

    override fun getLanguage(defgaultLanguage: String): String {
        // Only null falls back here. A stored empty string is returned as it is, unlike
        // getForm(tag, defaultValue).
        return App.getPreferences()
            .getForm("LOCALE") ?: defgaultLanguage
    }

    override fun storeForm(formName: String?, formText: String?) {
        App.getPreferences().storeForm(formName, formText)
    }

    override fun storeBytes(formName: String?, bytes: ByteArray?) {
        App.getPreferences().storeBytes(formName, bytes)
    }

    override fun getBytes(formName: String?): ByteArray {
        return App.getPreferences().getBytes(formName)
    }

    override fun storeObject(formName: String?, obj: Any?) {
        App.getPreferences().storeObject(formName, obj)
    }

    override fun getObject(formName: String?): Any {
        return App.getPreferences().getObject(formName)
    }

    override fun delete(formName: String?) {
        App.getPreferences().delete(formName)
    }

    override fun deleteAll() {
        App.getPreferences().deleteAll()
    }

    override fun deleteAllButResources() {
        App.getPreferences().deleteAllButResources()
    }

    override fun recreateMasterKey() {}
}
