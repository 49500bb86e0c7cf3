// Stand-in for the security SDK's (com.talratia.taz) store of device events; a clean device has none recorded.
package com.talratia.taz.s;

import android.content.Context;
import java.util.ArrayList;

public final class d_2 {
    public static ArrayList<z_2> l(Context context, String event) {
        return new ArrayList<>();
    }
}
