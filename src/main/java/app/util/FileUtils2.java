package app.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** File chores of the enrollment: the ID card and video files in its folder, copies, icons. */
public class FileUtils2 {
    private static final String[] ID_CARD_FILES = {"idcard_front.jpg", "idcard_back.jpg"};
    private static final String[] ZIPS = {"enrollment_id_card.zip", "enrollment_video.zip", "enrollment_file.zip"};
    private static final String VIDEO_PREFIX = "video_";

    public static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteRecursively(child);
        }
        file.delete();
    }

    /** Copies source to target; a failure is logged and leaves no partial target behind. */
    public static void copyFile(File source, File target) {
        try {
            transferFile(source, target);
        } catch (IOException e) {
            target.delete();
            Logger2.error("FileUtils2", Logger2.getStackTrace(e));
        }
    }

    public static void transferFile(File source, File target) throws IOException {
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        }
    }

    public static void deleteIdCardFiles(String folder) {
        for (String name : ID_CARD_FILES) new File(folder, name).delete();
    }

    public static boolean isIdCardCaptured(String folder) {
        for (String name : ID_CARD_FILES) {
            if (!new File(folder, name).exists()) return false;
        }
        return true;
    }

    public static String[] idCardPaths(String folder) {
        String[] paths = new String[ID_CARD_FILES.length];
        for (int i = 0; i < paths.length; i++) paths[i] = new File(folder, ID_CARD_FILES[i]).getPath();
        return paths;
    }

    public static boolean hasVideoFiles(String folder) {
        return videoPaths(folder).length > 0;
    }

    /** The recording's files: every video_* file (video, GPX track and thumbnail). */
    public static String[] videoPaths(String folder) {
        List<String> paths = new ArrayList<>();
        File[] files = new File(folder).listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.getName().startsWith(VIDEO_PREFIX)) paths.add(f.getPath());
            }
        }
        return paths.toArray(new String[0]);
    }

    public static void deleteEnrollmentZips(String folder) {
        for (String name : ZIPS) new File(folder, name).delete();
    }

    /** The icon the system shows for the extension's MIME type, else the generic file icon. */
    public static Drawable getMimeIcon(Context context, String extension) {
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension == null ? "" : extension.toLowerCase());
        int icon = mime != null && mime.startsWith("image/") ? android.R.drawable.ic_menu_gallery
                : android.R.drawable.ic_menu_agenda;
        return context.getResources().getDrawable(icon);
    }

    /** Turns a landscape-only consumer's picture upright: a portrait image is turned 90 degrees. */
    public static void rotateImageIfPortrait(String path) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null || bitmap.getHeight() <= bitmap.getWidth()) return;
        Matrix matrix = new Matrix();
        matrix.postRotate(-90);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        try (OutputStream out = new FileOutputStream(path)) {
            rotated.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** The file path behind a file:// or media content:// uri, or null. */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) return null;
        if ("file".equals(uri.getScheme())) return uri.getPath();
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) return cursor.getString(0);
        } catch (Exception e) {
            Logger2.debug("FileUtils2", Logger2.getStackTrace(e));
        }
        return null;
    }
}
