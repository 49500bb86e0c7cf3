// Stand-in for the Talratia device security SDK (com.talratia.tas), which no registry serves.
// Written from this app's callers (app.tas.model.TalratiaWrapper), not from the SDK's code.
package com.talratia.tas;

import android.content.Context;

/** Entry point that starts the SDK. */
public final class atas {

    private atas() {
    }

    /**
     * Starts the device monitor. Returns 0 on the first successful start, -9 when it was already
     * started, and {@link b_2#ERR_BAD_ARGUMENT} when the context or client info is missing.
     */
    public static int a(Context context, TAS_CLIENT_INFO clientInfo, int flags) {
        if (context == null || clientInfo == null) {
            return b_2.ERR_BAD_ARGUMENT;
        }
        return b_2.start(context.getApplicationContext() != null ? context.getApplicationContext() : context, flags);
    }
}
