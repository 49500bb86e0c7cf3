/*
 * Builds locale-dependent date formats and formats or parses amount strings. The no-argument
 * methods read the current locale name from CoreFacade, fall back to "es_ES" when it is null, and
 * delegate to a String overload. Each overload picks a month-first pattern for "en_GB" and a
 * day-first pattern built through GalicianAwareDateFormat for any other locale name.
 */
package com.elroro.utils;

import com.elroro.CoreFacade;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class FormatUtils {


    /**
     * Returns the short-month pattern from getShortMonthDateFormat(String), "dd MMM yyyy" for a
     * locale other than "en_GB".
     */
    public static SimpleDateFormat getDateFormat() {
        String localeStr = CoreFacade.getLocale2();


        if (localeStr == null) {
            localeStr = "es_ES";
        }

        return getShortMonthDateFormat(localeStr);
    }


    /**
     * Returns the numeric pattern from getDateFormat(String): "dd/MM/yyyy", or "MM/dd/yyyy" for
     * "en_GB".
     */
    public static SimpleDateFormat getShortMonthDateFormat() {
        String localeStr = CoreFacade.getLocale2();

        if (localeStr == null) {
            localeStr = "es_ES";
        }

        return getDateFormat(localeStr);
    }


    public static SimpleDateFormat getLongMonthDateFormat() {
        String localeStr = CoreFacade.getLocale2();

        if (localeStr == null) {
            localeStr = "es_ES";
        }

        return getLongMonthDateFormat(localeStr);
    }


    /**
     * The comparison ignores case, so "EN_gb" also takes the "MM/dd/yyyy" branch; a null locale
     * name throws NullPointerException.
     */
    public static SimpleDateFormat getDateFormat(String localeStr) {
        return localeStr.equalsIgnoreCase("en_GB") ? new SimpleDateFormat("MM/dd/yyyy", LocaleUtilsKt.toLocale(localeStr)) :
                GalicianAwareDateFormat.createFormat("dd/MM/yyyy", LocaleUtilsKt.toLocale(localeStr));
    }


    public static SimpleDateFormat getShortMonthDateFormat(String localeStr) {
        return localeStr.equalsIgnoreCase("en_GB") ? new SimpleDateFormat("MMM dd yyyy", LocaleUtilsKt.toLocale(localeStr)) :
                GalicianAwareDateFormat.createFormat("dd MMM yyyy", LocaleUtilsKt.toLocale(localeStr));
    }

    public static SimpleDateFormat getLongMonthDateFormat(String localeStr) {
        // Quoted ' de ' segments are copied literally, surrounding spaces included, between day,
        // month name and year.
        return localeStr.equalsIgnoreCase("en_GB") ? new SimpleDateFormat("MMMM dd yyyy", LocaleUtilsKt.toLocale(localeStr)) :
                GalicianAwareDateFormat.createFormat("dd ' de ' MMMM ' de ' yyyy", LocaleUtilsKt.toLocale(localeStr));
    }


    /**
     * Always formats with the Spanish locale and two decimals, e.g. "12345,5" with simbolo true
     * gives "12.345,50 €".
     */
    public static String formatEuroAmount(String cantidad, boolean simbolo) {
        return formatNumber(cantidad, simbolo, new Locale("es", "ES"), 2);
    }

    /**
     * @return cantidad formateada según el locale indicado, con el símbolo del euro si se pide
     */
    public static String formatNumber(String cantidad, boolean simbolo, Locale locale, int decimalDigits) {
        String cantidadStr = "";
        if (cantidad == null) {
            return "";
        } else if (cantidad.equals("")) {
            return "";
        }
        // formateamos según el locale indicado
        NumberFormat format;
        // Parsing and formatting use the same locale, so the input must already use that locale's
        // separators. Fixing minimum and maximum fraction digits pads or rounds to exactly
        // decimalDigits.
        format = NumberFormat.getInstance(locale);

        format.setMinimumFractionDigits(decimalDigits);
        format.setMaximumFractionDigits(decimalDigits);

        try {
            cantidadStr = format.format(format.parse(cantidad));

        } catch (Exception e) {

            // Any parse or format failure empties the number text.
            cantidadStr = "";
        }

        if (simbolo) {
            cantidadStr += " \u20AC"; // añadimos símbolo de EUROS
        }

        return cantidadStr;


    }


    /**
     * Reads Spanish-style amounts: dots are dropped as grouping separators and the comma becomes
     * the decimal point, so "1.234,56" becomes "1234.56" and then 1234.56f. Null or empty returns
     * 0; other non-numeric text makes Float.parseFloat throw NumberFormatException.
     */
    public static float parseAmount(String amountStr) {
        if (amountStr == null || "".equalsIgnoreCase(amountStr)) {
            return 0.0f;
        }

        amountStr = amountStr.replace(".", "");
        amountStr = amountStr.replace(",", ".");

        return Float.parseFloat(amountStr);

    }


}
