/*
 * Writes each existing file given to the constructor as a top-level entry of the zip at the given
 * path. Calling zip replaces any earlier file at that path.
 */
package app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Packs the given files, each under its own name, into one zip file. */
public class ZipCompressor {
    private final String[] files;
    private final String zipFile;

    public ZipCompressor(String[] files, String zipFile) {
        this.files = files;
        this.zipFile = zipFile;
    }

    public void zip() {
        byte[] buffer = new byte[8192];
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            for (String path : files) {
                File file = new File(path);
                // A missing path is skipped without notice, so the zip can hold fewer entries than
                // there are paths.
                if (!file.exists()) continue;
                out.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    int n;
                    while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
                }
                out.closeEntry();
            }
        } catch (IOException e) {
            // Any failure is only logged, including a second file with the same name, which the
            // zip stream rejects as a duplicate entry. The caller gets no signal, and the zip may
            // be left partly written.
            Logger2.error("ZipCompressor", Logger2.getStackTrace(e));
        }
    }
}
