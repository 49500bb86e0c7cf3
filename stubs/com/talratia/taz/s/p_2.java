// Stand-in for the security SDK's (com.talratia.taz) connection opener: opens a URL or a file path for reading.
package com.talratia.taz.s;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public final class p_2 {
    public static final class j_2 {
        public final InputStream l;
        j_2(InputStream in) { l = in; }
    }

    public static j_2 l(String uri) throws IOException {
        return new j_2(uri.contains("://") ? new URL(uri).openStream() : new FileInputStream(uri));
    }
}
