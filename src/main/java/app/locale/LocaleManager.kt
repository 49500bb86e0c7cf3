package app.locale

import android.content.res.Resources
import androidx.core.os.ConfigurationCompat
import com.elroro.CoreProviders
import java.util.Locale

open class LocaleManager : LocalStore {
    open val supportedLanguages: ArrayList<String> = CoreProviders.getConfigurationProvider().getSupportedLanguages()

    private fun getCurrentLanguageName(): String {
        // Falls back to the default locale's string, e.g. "es_ES", when no language is stored. The
        // default is computed on every call.
        return CoreProviders.getPreferenceProvider().getLanguage(getDefaultLocale().toString())
    }

    override fun getLocale(): Locale {
        return parseLocale(getCurrentLanguageName())
    }

    private fun parseLocale(localeCode: String): Locale {
        // Codes have the form language or language_country
        val parts = localeCode.split("_")
        val locale: Locale
        // "es_ES" gives Locale("es", "ES") and "gl" gives Locale("gl"). Parts after the second are
        // ignored.
        locale = if (parts.size > 1) {
            // We had both language and country codes
            Locale(parts[0], parts[1])
        } else if (parts.size > 0) {
            // We only got one code, probably only a language code
            Locale(parts[0])
        } else {
            getDefaultLocale()
        }
        return locale
    }

    private fun getDefaultLocale(): Locale {
        // Pick the first supported language that matches the current android language
        var defaultTries: Locale
        for (localCode in supportedLanguages) {
            // Get the Locale for defined locale code
            defaultTries = parseLocale(localCode)
            // Only the language of the device's first locale is compared, so the first supported
            // code with that language wins whatever its country.
            if (defaultTries.language == ConfigurationCompat.getLocales(Resources.getSystem().configuration).get(0).language)
                return defaultTries
        }

        // Fallback to the first supported language
        return parseLocale(supportedLanguages[0])
    }

}
