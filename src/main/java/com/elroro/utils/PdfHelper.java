/*
 * Writes PDF bytes to a file in the app's external files directory, then opens it in a viewer or
 * offers it for sharing, reporting failures through dialogs on the Activity given to the
 * constructor. savePdf and savePdfAs route to showPdf, which checks free memory, writes the file
 * and either opens it directly or asks for confirmation first. sharePdf writes the default file
 * and sends it through a chooser. openPdf and sharePdf both build a FileProvider content URI on
 * Android N and later and a plain file URI before that, and each replaces the shared intent field.
 */
package com.elroro.utils;


import es.caixagalicia.activamovil.R;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import app.log.DebugLog;

import com.elroro.CoreProviders;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PdfHelper {

    public static String TAG = "PDF_HELPER";
    /**
     * Default file name; savePdf and sharePdf both write to it, so each call overwrites the
     * previous document.
     */
    public static String FILE_NAME = "correo_am.pdf";
    /**
     * Holds the last intent built by openPdf or sharePdf; it is only read within the call that
     * builds it.
     */
    private Intent intent;
    /**
     * Used for system services, dialogs, FileProvider lookups and starting viewer or chooser
     * activities.
     */
    private Activity activity;

    public PdfHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Resolves the target inside the application context's external files directory; an existing
     * file with the same name is overwritten.
     */
    public void savePdfAs(byte []data,String filename) {

        String targetPdf = CoreProviders.getCoreIntegration().getApplicationContext().getExternalFilesDir(null).toString();
        File targetFile = new File(targetPdf, filename);
        showPdf(data,targetFile);

    }

    public void savePdf(byte[] data) {

        savePdfAs(data, FILE_NAME);

    }

    private void showPdf(byte []data, final File targetFile) {

        DebugLog.debugWithTag("PDFHelper","showPDF -- start");

        // Memory info is captured before the file is written and is used afterwards to decide
        // whether to warn.
        ActivityManager actManager = (ActivityManager) this.activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        actManager.getMemoryInfo(memInfo);



        try {
            FileOutputStream fos = new FileOutputStream(targetFile);
            // The inner finally closes the stream even when write fails; the IOException then
            // reaches the outer catch and shows the error dialog.
            try {
                fos.write(data);
                fos.flush();
            } finally {
                fos.close();
            }

            if(targetFile.exists()) {
                boolean lowMemory = false;
                // Low memory means less than 20,000,000 bytes above the system's low-memory
                // threshold. For example, availMem 150,000,000 and threshold 140,000,000 give
                // 10,000,000, so the user is asked before the viewer opens.
                if((memInfo.availMem - memInfo.threshold) < 20000000)
                    lowMemory = true;

                DebugLog.debugWithTag(TAG,"Avail [ "+memInfo.availMem+" ] - threshold [ "+memInfo.threshold+" ] = "
                        +"diff [ "+(memInfo.availMem - memInfo.threshold)+" ] < 20000000 => [ "+lowMemory+" ]");

                if(lowMemory) {
                    String title = CoreProviders.getCoreIntegration().getApplicationContext().getResources()
                            .getString(R.string.messages_Warning);
                    String message = CoreProviders.getCoreIntegration().getApplicationContext().getResources()
                            .getString(R.string.messages_PDFAlertMemory);

                    // Opening waits for the user's answer; declining leaves the written file in
                    // place without opening it.
                    DialogUtils.showConfirmDialog(activity,title,message, new DialogUtils.ConfirmListener() {
                        @Override
                        public void onConfirm(boolean confirmed) {
                            if(confirmed) {
                                openPdf(targetFile);
                            }
                        }
                    });


                } else {
                    openPdf(targetFile);
                }

            } else {

                showOpenError();

            }
        } catch (FileNotFoundException e) {

            // Raised when the file cannot be created or opened for writing; it is caught before
            // the broader IOException.
            DebugLog.warnWithTrace(TAG,"FileNotFoundException saving file", e);
            showOpenError();

        } catch (IOException e) {

            DebugLog.warnWithTrace(TAG,"IOException saving file", e);
            showOpenError();
        }
    }

    /**
     * Writes to FILE_NAME in the same directory as savePdfAs, then hands the file to other apps
     * through an ACTION_SEND chooser whose title comes from resources.
     */
    public void sharePdf(byte []data) {

        String targetPdf = CoreProviders.getCoreIntegration().getApplicationContext().getExternalFilesDir(null).toString();
        File targetFile = new File(targetPdf, FILE_NAME);

        try {
            FileOutputStream fos = new FileOutputStream(targetFile);
            try {
                fos.write(data);
                fos.flush();
            } finally {
                fos.close();
            }

            if(targetFile.exists()) {
                Uri path;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    path = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", targetFile);
                } else {
                    path = Uri.fromFile(targetFile);
                }

                intent = new Intent(Intent.ACTION_SEND);
                //Indicamos que el archivo a compartir es cuyo contenido accedemos cuyo path lo indicamos con el siguiente extra
                intent.putExtra(Intent.EXTRA_STREAM, path);
                //Establecemos el tipo. !IMPORTANTE, sino no sabrá que aplicación abrirlo
                intent.setType("application/pdf");
                //Inicamos la actividad pasándole un título
                try {
                    // Any failure to start the chooser shows the generic open-error dialog instead
                    // of propagating.
                    activity.startActivity(Intent.createChooser(intent,
                            CoreProviders.getCoreIntegration().getApplicationContext().getResources()
                                    .getString(R.string.messages_share_pdf)));
                }catch (Exception e) {
                    showOpenError();
                }


            } else {

                showOpenError();

            }
        } catch (FileNotFoundException e) {

            DebugLog.warnWithTrace(TAG,"FileNotFoundException saving file", e);
            showOpenError();

        } catch (IOException e) {

            DebugLog.warnWithTrace(TAG,"IOException saving file", e);
            showOpenError();
        }
    }

    /**
     * Shows the warning title with the PDF-open-error message, both read from the application
     * context's resources.
     */
    private void showOpenError() {
        String title = CoreProviders.getCoreIntegration().getApplicationContext().getResources()
                .getString(R.string.messages_Warning);
        String message = CoreProviders.getCoreIntegration().getApplicationContext().getResources()
                .getString(R.string.messages_PDFOpenError);

        DialogUtils.showDialog(activity,title,message,0,null);
    }

    /**
     * Starts an ACTION_VIEW for the file as application/pdf. When no app can handle it, it falls
     * back to a store listing; any other failure shows the open-error dialog.
     */
    private void openPdf(final File targetFile) {

        Uri path;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            path = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", targetFile);
        } else {
            path = Uri.fromFile(targetFile);
        }

        intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(path, "application/pdf");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Set only by ActivityNotFoundException, i.e. when no installed app handles the PDF, to
        // trigger the store fallback below.
        boolean launchMarket = false;
        // The read-URI grant lets the viewer read the FileProvider content URI.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // all ok, lets go
            DebugLog.debugWithTag("PDFHelper","verPdf -- launching activity");
            activity.startActivity(intent);

        } catch (ActivityNotFoundException e) {
            // to launch market
            launchMarket = true;
        }catch (Exception e) {
            DebugLog.warnWithTrace(TAG, "verPdf", e);

            String title = CoreProviders.getCoreIntegration().getApplicationContext().getResources()
                    .getString(R.string.messages_Warning);
            String message = CoreProviders.getCoreIntegration().getApplicationContext().getResources()
                    .getString(R.string.messages_PDFOpenError);

            DialogUtils.showDialog(activity,title,message,0,null);

        }


        if (launchMarket) {
            try {

                // reader no instalado
                Intent irMercado = new Intent(Intent.ACTION_VIEW)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .setData(Uri.parse("market://details?id=com.adobe.reader"));


                // Started from the application context rather than the activity, which is why the
                // intent carries FLAG_ACTIVITY_NEW_TASK; starting an activity from a non-activity
                // context requires it.
                CoreProviders.getCoreIntegration().getApplicationContext().startActivity(irMercado);

            } catch (Exception e) {

                // If no app handles the store URI either, the user sees the same open-error
                // dialog.
                DebugLog.warnWithTrace(TAG, "verPdf", e);

                String title = CoreProviders.getCoreIntegration().getApplicationContext().getResources()
                        .getString(R.string.messages_Warning);
                String message = CoreProviders.getCoreIntegration().getApplicationContext().getResources()
                        .getString(R.string.messages_PDFOpenError);

                DialogUtils.showDialog(activity,title,message,0,null);

            }
        }


    }
}
