// Stand-in for the Talratia device security SDK (com.talratia.tas), which no registry serves.
// Written from this app's callers (app.tas.model.TalratiaWrapper), not from the SDK's code.
package com.talratia.tas;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * The SDK's calls. This stand-in monitors nothing and always reports a clean device: every risk
 * item has value 0 and every pinpoint evaluation succeeds. All calls but the start return
 * {@link #ERR_NOT_INITIALIZED} until {@link atas#a} has run.
 */
public final class b_2 {

    static final int OK = 0;
    static final int ERR_NOT_INITIALIZED = -1;
    static final int ERR_BAD_ARGUMENT = -2;
    static final int ERR_RELEASED = -3;
    static final int ERR_ALREADY_INITIALIZED = -9;

    private static final String PREFS = "tas_standin";
    private static final String KEY_DEVICE_KEY = "device_key";

    /** Names of the items of a risk assessment; all are reported as clean. */
    private static final String[] RISK_ITEMS = {
            "os.rooted", "os.debugger", "os.emulator", "apps.malware", "net.insecure_wifi",
    };

    private static Context appContext;
    private static String deviceKey;
    private static Date startedAt;

    private b_2() {
    }

    static synchronized int start(Context context, int flags) {
        if (appContext != null) {
            return ERR_ALREADY_INITIALIZED;
        }
        appContext = context;
        startedAt = new Date();
        deviceKey = loadDeviceKey(context);
        return OK;
    }

    private static synchronized boolean started() {
        return appContext != null;
    }

    /** A random key kept in private preferences, so it stays the same for this install. */
    private static String loadDeviceKey(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String key = prefs.getString(KEY_DEVICE_KEY, null);
            if (key == null) {
                key = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString(KEY_DEVICE_KEY, key).apply();
            }
            return key;
        } catch (RuntimeException e) {
            return UUID.randomUUID().toString().replace("-", "");
        }
    }

    /** Fills the SDK and configuration version. */
    public static int a(TAS_VERSION_INFO info) {
        if (!started()) return ERR_NOT_INITIALIZED;
        if (info == null) return ERR_BAD_ARGUMENT;
        info.major = 1;
        info.minor = 0;
        info.build = 0;
        info.apiLevel = 1;
        info.confVer = 0;
        synchronized (b_2.class) {
            info.confLastUpdated = new Date(startedAt.getTime());
        }
        return OK;
    }

    /**
     * Device key. The length is always written to {@code length}; the key itself only when
     * {@code key} is not null.
     */
    public static int a(TAS_STRING_REF key, TAS_LONG_REF length) {
        if (!started()) return ERR_NOT_INITIALIZED;
        if (length == null) return ERR_BAD_ARGUMENT;
        String value;
        synchronized (b_2.class) {
            value = deviceKey;
        }
        length.set_value(value.length());
        if (key != null) {
            key.set_value(value);
        }
        return OK;
    }

    /** Computes a new risk assessment, to be released with {@link #a(TAS_OBJECT)}. */
    public static int a(TAS_OBJECT_REF assessment) {
        if (!started()) return ERR_NOT_INITIALIZED;
        if (assessment == null) return ERR_BAD_ARGUMENT;
        Date now = new Date();
        List<TAS_DRA_ITEM_INFO> items = new ArrayList<>();
        for (String name : RISK_ITEMS) {
            TAS_DRA_ITEM_INFO item = new TAS_DRA_ITEM_INFO();
            item.itemName = name;
            item.itemValue = 0;
            item.additionalData = "";
            item.lastCalculated = now;
            items.add(item);
        }
        assessment.set_value(new TAS_OBJECT("assessment", items));
        return OK;
    }

    /** Number of items in a risk assessment. */
    public static int a(TAS_OBJECT assessment, TAS_INT_REF count) {
        List<TAS_DRA_ITEM_INFO> items = items(assessment);
        if (items == null || count == null) return ERR_BAD_ARGUMENT;
        if (assessment.released) return ERR_RELEASED;
        count.set_value(items.size());
        return OK;
    }

    /** Copies the item at {@code index} of a risk assessment into {@code out}. */
    public static int a(TAS_OBJECT assessment, int index, TAS_DRA_ITEM_INFO out) {
        List<TAS_DRA_ITEM_INFO> items = items(assessment);
        if (items == null || out == null || index < 0 || index >= items.size()) return ERR_BAD_ARGUMENT;
        if (assessment.released) return ERR_RELEASED;
        TAS_DRA_ITEM_INFO item = items.get(index);
        out.itemName = item.itemName;
        out.itemValue = item.itemValue;
        out.additionalData = item.additionalData;
        out.lastCalculated = item.lastCalculated;
        return OK;
    }

    /** Releases a risk assessment. */
    public static int a(TAS_OBJECT assessment) {
        if (items(assessment) == null) return ERR_BAD_ARGUMENT;
        if (assessment.released) return ERR_RELEASED;
        assessment.released = true;
        return OK;
    }

    /** Opens a session identified by {@code sessionId}, to be closed with {@link #b(TAS_OBJECT)}. */
    public static int a(TAS_OBJECT_REF session, String sessionId) {
        if (!started()) return ERR_NOT_INITIALIZED;
        if (session == null || sessionId == null) return ERR_BAD_ARGUMENT;
        session.set_value(new TAS_OBJECT("session", sessionId));
        return OK;
    }

    /** Closes a session. */
    public static int b(TAS_OBJECT session) {
        if (session == null || !"session".equals(session.kind)) return ERR_BAD_ARGUMENT;
        if (session.released) return ERR_RELEASED;
        session.released = true;
        return OK;
    }

    /**
     * Pinpoint evaluation of {@code activity} within an open session. The properties may be null;
     * the timeout is in milliseconds. Always 0 (no risk) on an open session.
     */
    public static int a(TAS_OBJECT session, String activity, TAS_OBJECT properties, int timeoutMillis) {
        if (!started()) return ERR_NOT_INITIALIZED;
        if (session == null || !"session".equals(session.kind) || activity == null) return ERR_BAD_ARGUMENT;
        if (session.released) return ERR_RELEASED;
        return OK;
    }

    @SuppressWarnings("unchecked")
    private static List<TAS_DRA_ITEM_INFO> items(TAS_OBJECT object) {
        if (object == null || !"assessment".equals(object.kind)) return null;
        return (List<TAS_DRA_ITEM_INFO>) object.payload;
    }
}
