/*
 * Runs "RecuperarPdf" to fetch a PDF and hands its bytes to the ResponseListener. The constructor
 * chosen sets how the request names the PDF: by the five ids of a MailDocument, by a number sent
 * as NUM, or by an operation reference sent as REFERENCIA_OPERACION. An error reply is logged, and
 * its PANTALLA table, which may be null, is passed on.
 */
package net.calsato;

import activa.model.ModelAction;

import app.callback.ResponseListener;
import app.controller.SessionController;
import app.log.DebugLog;

import com.elroro.vo.MailDocument;

import java.util.Hashtable;

public class PdfDownloadTask extends ModelAction {

    private MailDocument document;
    private ResponseListener callback;
    private String reference;
    private boolean byReference = false;

    public PdfDownloadTask(MailDocument document, ResponseListener callback) {
        this.document = document;
        this.reference = null;
        this.callback = callback;
        setCommandName("RecuperarPdf");
    }

    /**
     * searchByReference true sends the string as REFERENCIA_OPERACION and false sends it as NUM.
     * document stays null on this path.
     */
    public PdfDownloadTask(String reference, ResponseListener callback, boolean searchByReference) {
        this.reference = reference;
        this.callback = callback;
        byReference = searchByReference;
        setCommandName("RecuperarPdf");
    }

    public PdfDownloadTask(String num, ResponseListener callback) {
        // Delegates with false, so the string is sent as NUM.
        this(num, callback, false);
    }

    @Override
    public void onStart() {
        prepareCommand();

        SessionController.getInstance().getToken();
        // reference is null only on the MailDocument path, which is the only path that sets
        // document.
        if (reference == null) {
            // Each id is turned into a string by concatenating it with "".
            putParam("APP_ID", "" + document.getAppId());
            putParam("COLECCION_ID", "" + document.getColeccionId());
            putParam("GRUPO_ID", "" + document.getGrupoId());
            putParam("OBJ_ID", "" + document.getObjId());
            putParam("SECUENCIA_ID", "" + document.getSecuenciaId());
        } else {
            if (!byReference) {
                putParam("NUM", reference);
            } else {
                putParam("REFERENCIA_OPERACION", reference);
            }
        }

        startCommand();
    }

    @Override
    protected void navigate(Hashtable<String, Object> params, ScreenAction screenAction) {
        DebugLog.warn(TAG, "processErrorData [ " + screenAction + " ] [ " + params + " ]");
        Hashtable pantalla = (Hashtable) params.get("PANTALLA");
        callback.onResponse(pantalla, screenAction);
    }

    @Override
    protected void onResult(Hashtable params) {
        // PDF is cast to a byte array, and a missing entry reaches the callback as null.
        byte[] pdfData = (byte[]) params.get("PDF");
        callback.onResponse(pdfData);
    }

}
