package app.locale

import java.util.Locale

/** Where the app's current language is kept. */
interface LocalStore {
    fun getLocale(): Locale
}
