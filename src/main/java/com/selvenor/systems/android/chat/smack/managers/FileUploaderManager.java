/*
 * Sends a local file as an HTTP PUT body on an AsyncTask worker thread and reports upload
 * progress, cancellation or failure to a listener that must not be null. doInBackground takes the
 * target URL and a file name, where the name only labels progress callbacks. It declares the exact
 * length up front, streams the file in 4096-byte chunks, and then accepts the result only on
 * status 200, 201 or 204. The connection and stream fields are shared with onCancelled so it can
 * release them. Every IOException becomes a false result, which onPostExecute turns into
 * onErrorUploading.
 */
package com.selvenor.systems.android.chat.smack.managers;

import android.os.AsyncTask;

import com.selvenor.systems.android.chat.utilities.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileUploaderManager extends AsyncTask<String, Void, Boolean> {
    private static final int BUFFER_SIZE = 4096;
    private static final int ZERO_VALUE = 0;
    /**
     * Value InputStream.read returns at end of stream.
     */
    private static final int EXIT = -1;
    private static final Logger LOG = Logger.getLogger(FileUploaderManager.class);

    private final OnFileUpdateListener onFileUpdateListener;
    private final File file;

    private HttpURLConnection urlConnection;
    private OutputStream outputStream;
    private BufferedInputStream inputStream;

    public FileUploaderManager(File fileToUpload, OnFileUpdateListener onFileUpdateListener) {
        this.file = fileToUpload;
        this.onFileUpdateListener = onFileUpdateListener;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            String putUrl = params[0];
            String fileName = params[1];
            // The fixed length streaming mode only accepts an int length.
            long fileSize = file.length();
            // Checked before connecting because the length is cast to int for
            // setFixedLengthStreamingMode.
            if (fileSize >= Integer.MAX_VALUE) {
                throw new IOException("File size " + fileSize + " must be less than " + Integer.MAX_VALUE);
            }

            URL url = new URL(putUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("PUT");
            urlConnection.setUseCaches(false);
            urlConnection.setDoOutput(true);
            // Sends a Content-Length header instead of buffering the body; the bytes written must
            // total exactly fileSize.
            urlConnection.setFixedLengthStreamingMode((int) fileSize);
            urlConnection.setRequestProperty("Content-Type", "application/octet-stream;");

            try {
                // Write file
                outputStream = urlConnection.getOutputStream();

                long totalUploadedBytes = 0;
                // 0% is reported before the file is opened, so the listener gets it even if
                // opening then fails.
                onFileUpdateListener.onFileUploading(0, fileName);
                FileInputStream fileInputStream = new FileInputStream(file);
                inputStream = new BufferedInputStream(fileInputStream);
                byte[] buffer = new byte[BUFFER_SIZE];
                try {
                    do {
                        int bytesRead = inputStream.read(buffer);
                        if (bytesRead == EXIT) {
                            break;
                        }
                        outputStream.write(buffer, ZERO_VALUE, bytesRead);
                        totalUploadedBytes += bytesRead;
                        // For example, 8192 of 16384 bytes gives 8192 * 100 / 16384 = 50; an empty
                        // file ends on the first read, so no division by a zero size happens here.
                        onFileUpdateListener.onFileUploading((int) (totalUploadedBytes * 100 / fileSize), fileName);
                    } while (true);
                } finally {
                    inputStream.close();
                    // The body is closed before getResponseCode, which then waits for and reads
                    // the server's response.
                    outputStream.close();
                }
                // Check correct status code
                int statusCode = urlConnection.getResponseCode();
                // Any other code is turned into an IOException, so the outer catch returns false.
                if (statusCode != 200 && statusCode != 201 && statusCode != 204) {
                    throw new IOException("Error response " + statusCode + " from server during file upload: "
                            + urlConnection.getResponseMessage() + ", file size: " + fileSize + ", put URL: " + url);
                }
            } finally {
                urlConnection.disconnect();
            }
        } catch (IOException e) {
            LOG.error("Could not upload the file", e);
            return false;
        }
        return true;
    }

    @Override
    protected void onCancelled(Boolean aBoolean) {
        super.onCancelled(aBoolean);
        try {
            if (inputStream != null)
                inputStream.close();
            if (outputStream != null)
                outputStream.close();
            if (urlConnection != null)
                urlConnection.disconnect();
        } catch (IOException e) {
            LOG.error("Could not close connection correctly", e);
        } finally {
            onFileUpdateListener.onCancelled();
        }
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        // The listener has no success callback; a finished upload shows only as the last progress
        // call.
        if (!aBoolean) {
            onFileUpdateListener.onErrorUploading();
        }
    }

    /**
     * onFileUploading runs on the worker thread; onCancelled and onErrorUploading come from
     * main-thread callbacks.
     */
    public interface OnFileUpdateListener {
        void onFileUploading(int progress, String filename);

        void onCancelled();

        void onErrorUploading();
    }
}
