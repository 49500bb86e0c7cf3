/*
 * Maps currency codes, matched case-insensitively, to a display symbol or to a drawable resource
 * id. Both methods check the same five codes and treat USD and MXN alike.
 */
package com.elroro.utils;



import es.caixagalicia.activamovil.R;
public class CurrencyUtils {

    public static String currencySymbol(String currencyType) {

        // Unrecognised codes and null fall through unchanged, so "JPY" yields "JPY" and null
        // yields null.
        String currencyStr = currencyType;

        if ("EUR".equalsIgnoreCase(currencyType)) {
            currencyStr = "€";
        } else if ("CAD".equalsIgnoreCase(currencyType)) {
            currencyStr = "C$";
        } else if ("GBP".equalsIgnoreCase(currencyType)) {
            currencyStr = "£";
        } else if ("CHF".equalsIgnoreCase(currencyType)) {
            currencyStr = "₣";
        } else if ("USD".equalsIgnoreCase(currencyType) || "MXN".equalsIgnoreCase(currencyType)) {
            currencyStr = "$";
        }


        return currencyStr;
    }

    public static int currencyIcon(String currencyType) {

        // Defaults to the euro icon, so an unknown or null code such as "JPY" shows the same icon
        // as "EUR".
        int currencyResDrawable = R.drawable.icon_moneda_euro;

        if ("EUR".equalsIgnoreCase(currencyType)) {
            currencyResDrawable = R.drawable.icon_moneda_euro;
        } else if ("CAD".equalsIgnoreCase(currencyType)) {
            currencyResDrawable = R.drawable.icon_moneda_dolar_canadiense;
        } else if ("GBP".equalsIgnoreCase(currencyType)) {
            currencyResDrawable = R.drawable.icon_moneda_libra;
        } else if ("CHF".equalsIgnoreCase(currencyType)) {
            currencyResDrawable = R.drawable.icon_moneda_franco_suizo;
        } else if ("USD".equalsIgnoreCase(currencyType) || "MXN".equalsIgnoreCase(currencyType)) {
            currencyResDrawable = R.drawable.icon_moneda_dolar;
        }


        return currencyResDrawable;
    }

}
