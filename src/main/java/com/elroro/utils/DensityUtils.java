package com.elroro.utils;

import android.util.DisplayMetrics;

public class DensityUtils {

    /**
     * ldpi and mdpi get "less". hdpi, 280 and 320 get "middle". 360 up to xxxhdpi get "more". Any
     * density not listed, e.g. 213, falls back to "middle".
     */
    public static String pickByDensity(DisplayMetrics displayMetrics,String less, String middle, String more){

        String val = middle; // default is the middle value

        // so calculate how are these values for lesser and greatest screen densities
        if (displayMetrics.densityDpi == DisplayMetrics.DENSITY_LOW
                || displayMetrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM ) {
            val = less; // ldpi and mdpi receive lowest value
        }
        else if (displayMetrics.densityDpi == DisplayMetrics.DENSITY_HIGH
                || displayMetrics.densityDpi == DisplayMetrics.DENSITY_XHIGH
                || displayMetrics.densityDpi == DisplayMetrics.DENSITY_280) {
            val = middle; // hdpi and xhdpi receive middle value: root value
        }
        else if (displayMetrics.densityDpi == DisplayMetrics.DENSITY_XXHIGH
                || displayMetrics.densityDpi == DisplayMetrics.DENSITY_360
                || displayMetrics.densityDpi == DisplayMetrics.DENSITY_400
                || displayMetrics.densityDpi == DisplayMetrics.DENSITY_420
                || displayMetrics.densityDpi == DisplayMetrics.DENSITY_560
                || displayMetrics.densityDpi == DisplayMetrics.DENSITY_XXXHIGH) {
            val = more; // xxhdpi and xxxhdpi receive highest value
        }

        // return the calculated value according screen density
        return val;

    }
}
