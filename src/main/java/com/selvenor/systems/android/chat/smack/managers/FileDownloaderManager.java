/*
 * Downloads one URL into a file under a fixed storage directory on an AsyncTask worker thread, and
 * reports progress, completion, cancellation or failure to an optional listener. doInBackground
 * resolves the target path, refuses names that lead outside the directory, and copies the response
 * body in 1024-byte chunks. It calls onDownloadProgress after each chunk, and that method turns
 * byte counts into percentages and completion callbacks. The stream and connection fields are
 * shared with onCancelled so it can release them. A false result comes only from an IOException
 * and ends in onPostExecute's error callback.
 */
package com.selvenor.systems.android.chat.smack.managers;

import android.os.AsyncTask;

import com.selvenor.systems.android.chat.utilities.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloaderManager extends AsyncTask<String, Void, Boolean> {
    private static final Logger LOG = Logger.getLogger(FileDownloaderManager.class);

    private final OnFileDownloadListener onFileDownloadListener;
    private final String storageFileLocation;

    /**
     * Fields rather than locals so that onCancelled, which AsyncTask runs on the main thread, can
     * close what the worker opened.
     */
    private InputStream input;
    private OutputStream output;
    private HttpURLConnection urlConnection;

    public FileDownloaderManager(String storageFileLocation, OnFileDownloadListener onFileDownloadListener) {
        this.storageFileLocation = storageFileLocation;
        this.onFileDownloadListener = onFileDownloadListener;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        int count;
        try {
            // Expects two params: the URL first and the file name second.
            String downloadUrl = params[0];
            String fileName = params[1];
            LOG.debug("proceed to download from url --> " + downloadUrl);
            URL url = new URL(downloadUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            try {
                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = urlConnection.getContentLength();
                // download the file
                String fileLocation = storageFileLocation + "/" + fileName;
                // The check runs before any stream is opened, so a rejected name never creates a
                // file.
                ensureInsideStorage(new File(fileLocation));
                input = new BufferedInputStream(url.openStream());
                // If the output file cannot be opened, input is closed here because the finally
                // block below that closes it has not been entered yet.
                try {
                    output = new FileOutputStream(fileLocation);
                } catch (IOException e) {
                    input.close();
                    throw e;
                }
                try {
                    byte data[] = new byte[1024];

                    long total = 0;
                    // Reports 0% before the first read; when the server reports a length of 0,
                    // this call already fires onFileDownloaded.
                    onDownloadProgress(total, fileLength, fileLocation);

                    while ((count = input.read(data)) != -1) {
                        output.write(data, 0, count);
                        total += count;
                        // publishing the progress....
                        onDownloadProgress(total, fileLength, fileLocation);
                    }
                } finally {
                    output.flush();
                    output.close();
                    input.close();
                }
            } finally {
                // Runs on both success and failure, after the streams are closed.
                urlConnection.disconnect();
            }
        } catch (IOException e) {
            // Any IOException, including a rejected file name, yields false, and onPostExecute
            // then calls onErrorDownloading.
            LOG.error("Could not download the file", e);
            return false;
        }
        return true;
    }

    private void ensureInsideStorage(File target) throws IOException {
        // The trailing separator makes the prefix test match whole directory names, so a target in
        // "/data/files2" does not pass for base "/data/files".
        String basePath = new File(storageFileLocation + "/").getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        if (!target.getCanonicalPath().startsWith(basePath)) {
            throw new IOException("File name resolves outside the storage location: " + target.getPath());
        }
    }

    private void onDownloadProgress(long total, int fileLength, String fileLocation) {
        if (onFileDownloadListener != null) {
            // Skipped when the length is unknown (-1) or 0; total is a long, so total * 100 does
            // not overflow, e.g. 512 of 2048 bytes gives 512 * 100 / 2048 = 25.
            if (fileLength > 0)
                onFileDownloadListener.onFileDownloading((int) (total * 100 / fileLength));
            // Completion fires on the chunk where the byte count reaches the reported length; with
            // -1 reported, total never equals it, so onFileDownloaded is not called.
            if (total == fileLength) {
                LOG.debug("File successfully downloaded");
                onFileDownloadListener.onFileDownloaded(new File(fileLocation));
            }
        }
    }

    @Override
    protected void onCancelled(Boolean aBoolean) {
        super.onCancelled(aBoolean);
        try {
            if (input != null)
                input.close();
            if (output != null)
                output.close();
            if (urlConnection != null)
                urlConnection.disconnect();
        } catch (IOException e) {
            LOG.error("Could not close connection correctly", e);
        } finally {
            if (onFileDownloadListener != null)
                onFileDownloadListener.onCancelled();
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // Only failure is reported here; success is reported earlier through onFileDownloaded from
        // the progress path.
        if (!result) {
            if (onFileDownloadListener != null)
                onFileDownloadListener.onErrorDownloading();
        }

    }

    /**
     * onFileDownloading and onFileDownloaded are called from doInBackground, on the worker thread;
     * onCancelled and onErrorDownloading come from AsyncTask main-thread callbacks.
     */
    public interface OnFileDownloadListener {
        void onFileDownloading(int progress);

        void onFileDownloaded(File file);

        void onCancelled();

        void onErrorDownloading();
    }
}
