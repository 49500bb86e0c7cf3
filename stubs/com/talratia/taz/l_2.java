// Stand-in for the security SDK's (com.talratia.taz) logger.
package com.talratia.taz;

public final class l_2 {
    public static void l(String message) {
        android.util.Log.d("taz", String.valueOf(message));
    }
}
