package com.elroro.utils;


import es.caixagalicia.activamovil.R;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.log.DebugLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Clase para descargar ficheros de internet de forma asíncrona y ejecutar una acción al finalizar.
 */
public class FileDownloader {


    /**
     * Blocking network call that must run off the main thread. Returns true only after the whole
     * body was copied and the file closed. Any exception is logged and yields false.
     */
    public static boolean downloadFile(String url, File file) {

        boolean downloaded = false;

        int count;
        try {
            URL link = new URL(url);
            HttpURLConnection connection =
                    (HttpURLConnection) link.openConnection();
            // Asks for an unencoded body, so the bytes written are the file itself.
            connection.setRequestProperty("Accept-Encoding", "identity");
            connection.connect();

            InputStream inputStream = connection.getInputStream();

            FileOutputStream outputStream = new FileOutputStream(file);

            connection.getContentLength();

            byte[] data = new byte[4096];

            // Copies in 4 KB chunks until read returns -1 at end of stream.
            while ((count = inputStream.read(data)) > 0) {
                outputStream.write(data, 0, count);
            }

            outputStream.close();

            downloaded = true;

        } catch (Exception e) {
            DebugLog.errorWithThrowable("FileDownloader", "Error descargando fichero pdf", e);
        }

        return downloaded;
    }

    /**
     * Downloads a file from the given URL, save it into the given fileName and open it.
     */
    public static void openPdf(Context context, final String url, final String fileName, final OpenFileListener openFileListener) {
        // openPdf hands the URI to openFileListener.
        new DownloadTask(context, null, openFileListener).execute(url, fileName);
    }


    /**
     * Downloads a file from the given URL and save it into the given fileName.
     */
    public static void downloadPdf(Context context, final String url, final String fileName, final DownloadListener downloadListener) {
        // With no open listener, the file is opened in a PDF viewer once the download finishes.
        new DownloadTask(context, downloadListener, null).execute(url, fileName);
    }

    /**
     * Listener que notifica cuando la descarga de un fichero comienza y cuando acaba.
     */
    public interface DownloadListener {

        void onStart();

        void onFinish(boolean downloaded);

    }

    /**
     * Listener que notifica cuando un fichero se ha descargado y ya está listo para abrirse.
     */
    public interface OpenFileListener {

        void onFileReady(Uri uri);

    }

    /**
     * AsyncTask que descarga el fichero, y ejecuta una acción al finalizar.
     * Se puede notificar a un listener cuando la descarga ha comenzado y cuando finaliza.
     * Alternativamente, se puede abrir directamente al finalizar la descarga.
     */
    static class DownloadTask extends AsyncTask<String, Void, Void> {

        Context context;
        DownloadListener listener;
        OpenFileListener openListener;
        File targetFile;
        boolean downloaded;

        public DownloadTask(Context context, DownloadListener listener, OpenFileListener openListener) {
            this.context = context;
            this.listener = listener;
            this.openListener = openListener;
        }

        @Override
        protected void onPreExecute() {
            if (listener != null) {
                listener.onStart();
            }

        }

        @Override
        protected void onPostExecute(Void result) {
            onDownloadFinished(result);
        }

        protected void onDownloadFinished(Void result) {

            if (listener != null) {
                // Called before any opening step, with false as well when the download failed.
                listener.onFinish(downloaded);
            }

            if (downloaded) {

                Uri uri;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", targetFile);
                } else {
                    uri = Uri.fromFile(targetFile);
                }

                if (openListener != null) {
                    openListener.onFileReady(uri);
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(uri, "application/pdf");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(context, context.getString(R.string.error_aplicacion_pdf), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

        @Override
        protected Void doInBackground(String... urls) {
            return doDownload(urls);
        }

        protected Void doDownload(String... urls) {

            // urls[0] is the address and urls[1] the file name, relative to the app's external
            // Documents directory.
            String url = urls[0];
            String fileName = urls[1];

            // The app-specific external directory needs no storage permission.
            String documentsDir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).toString();
            targetFile = new File(documentsDir, fileName);

            // The file name may include subfolders, so the parents are created first.
            if (targetFile.getParentFile() != null) {
                targetFile.getParentFile().mkdirs();
            }

            // A failure here is only logged; downloadFile still tries to write the file.
            try {
                targetFile.createNewFile();
            } catch (IOException e) {
                DebugLog.errorWithThrowable("DownloadFile", "Error descargando fichero pdf", e);
            }

            downloaded = downloadFile(url, targetFile);

            return null;
        }
    }


}
