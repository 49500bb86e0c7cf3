/*
 * Builds the whole GPX text in memory, one trkpt per Location with its latitude, longitude and UTC
 * time, then replaces the file's contents with it in a single write. An I/O failure is logged and
 * not thrown, so the caller gets no signal that it failed.
 */
package util;

import android.location.Location;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/** Writes the fixes taken during a recording as a GPX 1.1 track. */
public class GpxWriter {

    public static void writeGpx(File file, String name, List<Location> points) {
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        // UTC with a literal Z, so a fix time of 0 ms is written as 1970-01-01T00:00:00Z.
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        StringBuilder gpx = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
                .append("<gpx version=\"1.1\" creator=\"enrollment\" xmlns=\"http://www.topografix.com/GPX/1/1\">\n")
                .append("<trk><name>").append(escapeXml(name)).append("</name><trkseg>\n");
        // A null list still writes a track with an empty segment.
        if (points != null) {
            for (Location point : points) {
                gpx.append("<trkpt lat=\"").append(point.getLatitude()).append("\" lon=\"").append(point.getLongitude())
                        .append("\"><time>").append(timeFormat.format(new Date(point.getTime()))).append("</time></trkpt>\n");
            }
        }
        gpx.append("</trkseg></trk>\n</gpx>\n");
        try (Writer writer = new FileWriter(file, false)) {
            writer.write(gpx.toString());
        } catch (IOException e) {
            app.util.Logger2.error("GpxWriter", app.util.Logger2.getStackTrace(e));
        }
    }

    private static String escapeXml(String s) {
        // Returning null makes the StringBuilder append the text null as the track name.
        if (s == null) return null;
        // The ampersand is replaced first, so the ampersands added by the later replacements are
        // not escaped a second time.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
