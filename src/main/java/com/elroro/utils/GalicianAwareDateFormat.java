/*
 * A SimpleDateFormat whose factories give Galician month and weekday names when the locale's
 * language is "gl". In that case the formatter is built with the es_ES locale and its
 * DateFormatSymbols are replaced with the tables here; any other locale is passed through
 * unchanged. The factory without a locale argument reads CoreFacade.getLocale2, falls back to
 * "es_ES" when that is null, and converts the string with LocaleUtilsKt.toLocale.
 */
package com.elroro.utils;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Locale;

import com.elroro.CoreFacade;

public class GalicianAwareDateFormat extends SimpleDateFormat {

    /**
     * Thirteen entries, like DateFormatSymbols' month arrays; the last, empty one fills the
     * thirteenth-month slot.
     */
    private static String[] galicianMonths = {"xaneiro", "febreiro", "marzo", "abril", "maio", "xuño", "xullo", "agosto", "setembro", "outubro", "novembro", "decembro", ""};

    private static String[] galicianShortMonths = {"xan", "feb", "mar", "abr", "maio", "xuño", "xullo", "ago", "set", "out", "nov", "dec", ""};

    /**
     * Index 0 is empty because Calendar.SUNDAY is 1, so "domingo" sits at index 1 and "sábado" at
     * index 7.
     */
    private static String[] galicianWeekdays = {"", "domingo", "luns", "martes", "mércores", "xoves", "venres", "sábado"};

    private static String[] galicianShortWeekdays = {"", "do", "lu", "ma", "me", "xo", "ve", "sa"};

    private static String logTag = "GalicianAwareSimpleDateFormat";

    public static GalicianAwareDateFormat createFormat(String format) {
        String locale = CoreFacade.getLocale2();
        if (locale == null) {
            locale = "es_ES";
        }
        return createFormat(format, locale);
    }

    public static GalicianAwareDateFormat createFormat(String format, String locale) {
        return createFormat(format, LocaleUtilsKt.toLocale(locale));
    }

    public static GalicianAwareDateFormat createFormat(String format, Locale locale) {
        GalicianAwareDateFormat instance;
        // The language check ignores case, so both "gl" and "GL" take the Galician branch,
        // whatever the country part of the locale is.
        if ("gl".equalsIgnoreCase(locale.getLanguage())) {
            // Built with es_ES so that every symbol not replaced below, such as eras and AM/PM,
            // comes from Spanish; the pattern "d MMMM" then formats a date in January as "…
            // xaneiro".
            instance = new GalicianAwareDateFormat(format, new Locale("es", "ES"));
            DateFormatSymbols symbols = instance.getDateFormatSymbols();
            symbols.setMonths(galicianMonths);
            symbols.setShortMonths(galicianShortMonths);
            symbols.setWeekdays(galicianWeekdays);
            symbols.setShortWeekdays(galicianShortWeekdays);
            // getDateFormatSymbols returns a copy, so the replaced names take effect only once
            // they are set back on the instance.
            instance.setDateFormatSymbols(symbols);
        } else {
            instance = new GalicianAwareDateFormat(format, locale);
        }

        return instance;
    }

    protected GalicianAwareDateFormat() {
        super();
    }

    protected GalicianAwareDateFormat(String pattern, Locale aLocale) {
        super(pattern, aLocale);
    }
}
