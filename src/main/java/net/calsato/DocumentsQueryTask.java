/*
 * Runs the "ConsultaDocumentosExpediente" command for one product's file number and turns the
 * reply into MailDocument objects. onStart puts NUC_EXP between prepareCommand and startCommand. A
 * normal reply arrives in onResult and a screen reply in navigate. Both paths first pass the
 * server's RESULTADO text and an ok or ko flag to CoreFacade under Constants.buzonExpedientes,
 * then answer through the ResponseListener.
 */
package net.calsato;

import com.elroro.CoreFacade;
import com.elroro.vo.MailDocument;

import app.callback.ResponseListener;
import app.documents.MessageItem;
import app.documents.ProductVO;

import activa.model.ModelAction;

import util.Constants;

import java.util.Hashtable;
import java.util.Vector;

public class DocumentsQueryTask extends ModelAction {

    private ResponseListener callback;
    private MessageItem request;

    public DocumentsQueryTask(ResponseListener callback, MessageItem request) {
        this.callback = callback;
        this.request = request;
        setCommandName("ConsultaDocumentosExpediente");
    }

    @Override
    public void onStart() {
        prepareCommand();
        // The request must be an ProductVO; any other MessageItem fails this cast.
        putParam("NUC_EXP", ((ProductVO)request).getNuc());
        startCommand();
    }

    @Override
    protected void onResult(Hashtable<String, Object> params) {
        // The event is registered before the documents are parsed, so it is recorded even if
        // parsing later throws.
        notifyResult((String)params.get("RESULTADO"), true);
        Vector documents = (Vector) params.get("DOCUMENTOS");
        Vector<MailDocument> docList = new Vector<>();
        // A missing or empty DOCUMENTS vector still produces a callback, with an empty list. Each
        // entry is cast to Hashtable for the MailDocument constructor.
        if (documents != null && documents.size() > 0) {
            for (Object doc : documents) {
                MailDocument confDoc = new MailDocument((Hashtable) doc);
                docList.addElement(confDoc);
            }
        }
        callback.onResponse(docList);
    }

    @Override
    protected void navigate(Hashtable<String, Object> params, ScreenAction screenAction) {
        notifyResult((String)params.get("RESULTADO"), false);
        // Callers get the PANTALLA table when the reply has one, and the whole reply map
        // otherwise.
        if (params.containsKey("PANTALLA")) {
            callback.onResponse((Hashtable) params.get("PANTALLA"), screenAction);
        } else {
            callback.onResponse(params, screenAction);
        }
    }

    private void notifyResult(String result, boolean success) {
        Hashtable<String, Object> params = new Hashtable<>();
        params.put(Constants.resultadoOperacion, success ? Constants.ok : Constants.ko);
        params.put(Constants.resultadoServidor, result);
        CoreFacade.registerEventWithParams(Constants.buzonExpedientes, params);
    }
}
