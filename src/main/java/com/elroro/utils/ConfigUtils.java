package com.elroro.utils;

import android.content.Context;

import com.elroro.CoreProviders;

/** Configuration values the core reads from the host app. */
public class ConfigUtils {

    /** The app indicator the analytics set-up is configured with: the host's branding. */
    public static String getFirebaseConfig(Context context) {
        return CoreProviders.getCoreIntegration().getApplicationBranding();
    }
}
