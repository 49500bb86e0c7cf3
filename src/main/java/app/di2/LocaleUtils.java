package app.di2;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

/**
 * Representa una clase con métodos de utilidades de Locales.
 * En tiempo de ejecución, permite cargar un idioma distinto al idioma por defecto.
 */
public class LocaleUtils {

    /**
     * Si el locale seleccionado difiere del actualmente establecido en el contexto,
     * crea un contexto equivalente con el nuevo Locale y lo devuelve (envolviéndolo
     * en un {@link android.content.ContextWrapper}).
     *
     * @param context el contexto a envolver
     * @param locale código de idioma 'es-ES'
     * @return ContextWrapper con el nuevo contexto, envolviendo el antiguo o nuevo dependiendo
     *         de si se han cambiado los locales
     */
    public static ContextWrapper wrapWithLocale(Context context, String locale) {
        // This is the resources' own Configuration; the locale change below is written into it.
        Configuration configuration = context.getResources().getConfiguration();
        Locale sysLocale;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sysLocale = configuration.getLocales().get(0);
        } else {
            sysLocale = configuration.locale;
        }
        // An empty code keeps the current context. Otherwise the code must be at least five
        // characters in the form "es-ES", or the substrings throw.
        if(!locale.equals("") && !sysLocale.getLanguage().equals(locale)) {
            // "es-ES" gives language "es" and country "ES".
            Locale newLocale = new Locale(locale.substring(0,2),locale.substring(3,5));
            // This also changes the process-wide default locale, which affects locale-dependent
            // formatting and parsing elsewhere, such as DecimalFormat.
            Locale.setDefault(newLocale);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                configuration.setLocale(newLocale);
            } else {
                configuration.locale = newLocale;
            }
            context = context.createConfigurationContext(configuration);
        }
        // The result is always wrapped, whether or not the locale changed.
        return new ContextWrapper(context);
    }
}
