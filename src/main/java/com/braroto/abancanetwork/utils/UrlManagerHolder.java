/*
 * Holds one process-wide URL manager in a static field. getUrlManager returns null until
 * setUrlManager is called, and each later call replaces the stored manager.
 */
package com.braroto.abancanetwork.utils;

public class UrlManagerHolder {
    private static URLManagerInterface urlManager;

    public static void setUrlManager(URLManagerInterface urlManager) {
        UrlManagerHolder.urlManager = urlManager;
    }

    public static URLManagerInterface getUrlManager() {
        return urlManager;
    }
}
