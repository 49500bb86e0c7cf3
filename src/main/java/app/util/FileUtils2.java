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

    /** Drops what a previous ID card upload left (its zip), so the zip is built afresh. */
    public static void deleteIdCardFiles(String folder) {
        new File(folder, ZIPS[0]).delete();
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
    public static String getPathFromUri(Context context, Uri uri) throws java.net.URISyntaxException {
        if (uri == null) return null;
        if ("file".equals(uri.getScheme())) return uri.getPath();
        return queryData(context, uri, null, null);
    }

    /** A picked document's file: its media id looked up among the images. */
    public static String getDocumentImagePath(Context context, Uri uri) {
        if (!android.provider.DocumentsContract.isDocumentUri(context, uri)) return null;
        String[] parts = android.provider.DocumentsContract.getDocumentId(uri).split(":");
        if (parts.length < 2) return null;
        return queryData(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media._ID + "=?", new String[]{parts[1]});
    }

    public static String getCursorPath(Context context, Uri uri) {
        return queryData(context, uri, null, null);
    }

    public static String getDataPath(Context context, Uri uri) {
        return queryData(context, uri, null, null);
    }

    /** Last resort: copies the uri's content into the cache and gives that copy's path. */
    public static String getRealPath(Context context, Uri uri) {
        String name = uri.getLastPathSegment() == null ? "picked" : new File(uri.getLastPathSegment()).getName();
        File copy = new File(context.getCacheDir(), name);
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            if (in == null) return null;
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            return copy.getPath();
        } catch (Exception e) {
            Logger2.debug("FileUtils2", Logger2.getStackTrace(e));
            return null;
        }
    }

    private static String queryData(Context context, Uri uri, String selection, String[] args) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, args, null)) {
            if (cursor != null && cursor.moveToFirst()) return cursor.getString(0);
        } catch (Exception e) {
            Logger2.debug("FileUtils2", Logger2.getStackTrace(e));
        }
        return null;
    }
}
