/*
 * Supplies configuration to the core module. Both locale queries return Spanish (Spain), three
 * language tags are listed, and favourites are supported. Read-only mode, release status and the
 * mail cost are read from the session controller and application singletons on each call, so they
 * follow changes to those objects.
 */
package es.allatro.bancamovil.moduleintegration

import android.content.Context
import app.controller.SessionController
import com.elroro.core.providers.ConfigurationProvider
import om.CollectionUtils
import java.util.ArrayList
import java.util.Locale

class ConfigProviderImpl : ConfigurationProvider {
    override fun supportsFavourites() = true

    override fun getApplicationContext(): Context = es.allatro.bancamovil.App.getAppContext()

    /**
     * Read-only mode follows the controller's forceLogout flag.
     */
    override fun isReadOnly(): Boolean {
        return SessionController.getInstance().forceLogout
    }

    override fun getLocaleFormat(): Locale {
        return Locale("es","ES")
    }

    override fun getModelActionLocaleFormat(): Locale {
        return Locale("es","ES")
    }

    /**
     * Release status is taken from the app instance's isInitialized flag.
     */
    override fun isRelease() = es.allatro.bancamovil.App.getInstance().isInitialized

    override fun getSupportedLanguages(): ArrayList<String> {
        return CollectionUtils.arrayListOf(arrayOf("es_ES","gl_ES","en_GB"))
    }

    override fun getCosteCorreo(): String? {
        val params = SessionController.getInstance().settings
        return params.costeCorreo
    }
}
