/*
 * Declares the settings the core modules read from the host app: feature flags, locales, build
 * type, supported languages and the application context.
 */
package com.elroro.core.providers;

import android.content.Context;

import java.util.ArrayList;
import java.util.Locale;

/** The app's configuration as the core modules see it. */
public interface ConfigurationProvider {
    boolean supportsFavourites();

    Context getApplicationContext();

    boolean isReadOnly();

    Locale getLocaleFormat();

    Locale getModelActionLocaleFormat();

    boolean isRelease();

    ArrayList<String> getSupportedLanguages();

    String getCosteCorreo();
}
