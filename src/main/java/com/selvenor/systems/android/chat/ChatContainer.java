/*
 * Keeps one ChatContainer per Activity in a static map and fills each new container with
 * components when it is created. It first registers ChatProperties and then an XMPPDataManager
 * whose class name is read from those properties, falling back to SmackXMPPDataManager when
 * loading fails. Components are stored in a registry keyed by class and read back through get. It
 * also copies content Uris into files in the app's external Downloads folder, and it builds small
 * thumbnails from the first page of a PDF or from an image file.
 */
package com.selvenor.systems.android.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.FileUtils;
import android.os.ParcelFileDescriptor;

import com.selvenor.systems.android.chat.repository.SmackXMPPDataManager;
import com.selvenor.systems.android.chat.repository.XMPPDataManager;
import com.selvenor.systems.android.chat.utilities.ChatProperties;
import com.selvenor.systems.android.chat.utilities.Logger;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * This class is responsible to set up all the application stuff.
 * It manages different aspects like configuration, registries or any other generic capabilities.
 */
public class ChatContainer {

    private static final Logger LOG = Logger.getLogger(ChatContainer.class);
    /**
     * One container per Activity. Entries of destroyed activities are dropped on the next lookup.
     */
    private static final HashMap<Activity, ChatContainer> chatApplications = new HashMap<>();
    /**
     * Keyed by the class given to register; get returns the instance stored under that key, or
     * null when nothing was registered for it.
     */
    private Map<Class, ApplicationClass> registry = new HashMap<>();
    private final Activity appCompatActivity;

    private ChatContainer(Activity appCompatActivity) {
        this.appCompatActivity = appCompatActivity;
    }

    /**
     * If a {@link ChatContainer} has been created for given {@link Activity},
     * then the same instance is returned, otherwise a new instance is created and
     * stored for later use.
     *
     * @return {@link ChatContainer} stored or created for given {@link Activity}
     */
    public static ChatContainer getInstace(Activity activity) {
        // Destroyed activities are removed before the lookup so the static map does not keep them;
        // removal goes through the iterator because changing the key set directly during iteration
        // would throw ConcurrentModificationException.
        Iterator<Activity> iterator = chatApplications.keySet().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isDestroyed()) {
                iterator.remove();
            }
        }
        // onCreate runs before the put, so the container is fully populated the first time it is
        // handed out.
        if (chatApplications.get(activity) == null) {
            ChatContainer container = new ChatContainer(activity);
            container.onCreate();
            chatApplications.put(activity, container);
        }

        return chatApplications.get(activity);
    }

    /**
     * Order matters: registerDataManager looks up ChatProperties through get, which returns null
     * unless registerProperties has already run. Calling this again re-registers both components
     * and replaces the earlier entries.
     */
    public void onCreate() {
        LOG.debug("On create application");
        registerProperties();
        registerDataManager();
    }

    /**
     * The cast is unchecked, so a wrong type only fails as a ClassCastException where the caller
     * assigns the result.
     */
    public <T> T get(Class<T> clazz) {
        return (T) registry.get(clazz);
    }

    /**
     * @return The {@link Activity} to which this instance of {@link ChatContainer} is bounded
     */
    public Activity getActivity() {
        return appCompatActivity;
    }

    private void registerProperties() {
        register(ChatProperties.class, ChatProperties.getInstance());
    }

    private void registerDataManager() {
        ChatProperties chatProperties = get(ChatProperties.class);

        XMPPDataManager xmppDataManager;
        try {
            // getDataManager supplies a fully qualified class name, and the class is built with
            // its no-argument constructor. An unknown class, an inaccessible constructor, a class
            // that is not an XMPPDataManager, or an IOException from reading the property all lead
            // to the default manager.
            xmppDataManager = (XMPPDataManager) Class.forName(chatProperties.getDataManager()).newInstance();
        } catch (IllegalAccessException | InstantiationException | ClassNotFoundException | IOException | ClassCastException e) {
            LOG.error("Could not load data manager class correctly", e);

            LOG.info("Loading default data manager class ... ");
            xmppDataManager = new SmackXMPPDataManager();
        }

        register(XMPPDataManager.class, xmppDataManager);
    }

    /**
     * A later register with the same key replaces the earlier entry. onCreated receives this
     * container so the component can look up whatever was registered before it.
     */
    private void register(Class<? extends ApplicationClass> clazz, ApplicationClass applicationClass) {
        registry.put(clazz, applicationClass);
        applicationClass.onCreated(this);
    }

    /**
     * Returns the path of a new copy of the content rather than a path of the Uri itself. It
     * returns null for content that is not PDF or image, and on any I/O failure.
     */
    public String getPath(Uri uri) {
        return createFileFrom(uri);
    }

    /**
     * Renders page 0 at its full page size, then crops and scales it. Any exception gives null,
     * and the finally block releases the document before its file descriptor.
     */
    public Bitmap getThumbnailFromPdf(File file) {
        PdfiumCore pdfiumCore = new PdfiumCore(appCompatActivity);
        Bitmap bitmap;
        PdfDocument pdf = null;
        ParcelFileDescriptor fd = null;
        try {
            fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            pdf = pdfiumCore.newDocument(fd);
            pdfiumCore.openPage(pdf, 0);

            int width = pdfiumCore.getPageWidth(pdf, 0);
            int height = pdfiumCore.getPageHeight(pdf, 0);
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            pdfiumCore.renderPageBitmap(pdf, bitmap, 0, 0, 0, width, height);

            // extractThumbnail scales and center-crops to the target size. For example, a 612x792
            // page gives a 612x300 thumbnail, and a 2000x1500 page gives 1000x300.
            return ThumbnailUtils.extractThumbnail(bitmap, Math.min(bitmap.getWidth(), 1000)
                    , Math.min(bitmap.getHeight(), 300));
        } catch (Exception e) {
            LOG.error("Could not obtain bitmap from pdf file", e);
        } finally {
            if (pdf != null) {
                pdfiumCore.closeDocument(pdf);
            }
            if (fd != null) {
                try {
                    fd.close();
                } catch (IOException ignored) {
                }
            }
        }

        return null;
    }

    /**
     * If the file cannot be decoded, a bundled broken-picture icon is returned in place of a
     * thumbnail.
     */
    public Bitmap getThumbnailFromImage(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if ( bitmap != null ) {
            return ThumbnailUtils.extractThumbnail(bitmap, Math.min(bitmap.getWidth(), 1000)
                    , Math.min(bitmap.getHeight(), 300));
        } else {
            return BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.broken_picture_icon);
        }
    }

    /**
     * FileUtils.copy exists only from API 29 (Q); the SDK_INT check inside guards that call.
     */
    @SuppressLint("NewApi")
    private String createFileFrom(Uri fileUri) {
        try (InputStream inputStream = appCompatActivity.getBaseContext().getContentResolver().openInputStream(fileUri)) {
            // createTempFile adds its own random part after this prefix, so two copies made in the
            // same second still get different names.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            // If this returns null, createTempFile falls back to the default temporary directory.
            File storageDir = appCompatActivity.getBaseContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);

            File file = null;
            String mimeType = appCompatActivity.getBaseContext().getContentResolver().getType(fileUri);
            // Only PDF and image content is copied; anything else yields no file
            if ( mimeType != null && mimeType.contains("pdf") ) {
                file = File.createTempFile("PDF_" + timeStamp + "_", ".pdf", storageDir);
            } else if ( mimeType != null && mimeType.contains("image") ) {
                file = File.createTempFile("IMG_" + timeStamp + "_", ".jpg", storageDir);
            }

            if ( file != null ) {
                try (OutputStream outputStream = new FileOutputStream(file)) {
                // Before Q the stream is copied by hand in 4 KB chunks until read returns -1.
                if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    byte[] buffer = new byte[4096];
                    int bytesRead;
                    while ( (bytesRead = inputStream.read(buffer)) != -1 ) {
                        outputStream.write(buffer, 0, bytesRead);
                    }
                } else {
                    FileUtils.copy(inputStream, outputStream);
                }
                }

                return file.getAbsolutePath();
            } else {
                return null;
            }
        } catch (IOException e) {
            // An IOException can come from opening the Uri, creating the file or copying, and in
            // each case the method returns null below.
            e.printStackTrace();
        }

        return null;
    }

}
