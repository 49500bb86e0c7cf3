package android.support.media;

import java.io.IOException;

/**
 * Stands in for the support library's ExifInterface (com.android.support:exifinterface, which
 * Picasso's pom names and which is not on the class path): Picasso reads a picture file's
 * orientation with it. The platform's ExifInterface does the reading.
 */
public class ExifInterface extends android.media.ExifInterface {

    public ExifInterface(String filename) throws IOException {
        super(filename);
    }
}
