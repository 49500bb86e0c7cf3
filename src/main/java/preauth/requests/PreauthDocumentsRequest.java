/*
 * Records that the user accepted the contract documents of a loan simulation, sending the
 * preauthorized id, the simulation id and one map per document. On success it logs an OK event and
 * calls the listener with null as the response. On failure it logs KO and forwards the screen and
 * popup fields.
 */
package preauth.requests;

import activa.model.ModelAction;

import app.callback.RequestListener;

import es.allatro.bancamovil.AnalyticsHelper;
import es.allatro.bancamovil.vo.DocumentoVO;

import java.util.ArrayList;
import java.util.Hashtable;

public class PreauthDocumentsRequest extends ModelAction{
    private String idPreautorizado, idSimulacion;
    private ArrayList<DocumentoVO> documentos;
    private RequestListener navigator;
    private String origenAcceso;
    public PreauthDocumentsRequest(String idPreautorizado, String idSimulacion, ArrayList<DocumentoVO> documentos, RequestListener navigator, String origenAcceso){

        this.idPreautorizado=idPreautorizado;
        this.idSimulacion=idSimulacion;
        this.documentos=documentos;
        this.origenAcceso=origenAcceso;

        this.navigator=navigator;
        setCommandName("PreautorizadosTarjetasAceptacionDocumentos");
    }
    @Override
    public void onStart() {
        prepareCommand();
        putParam("ID_PREAUTORIZADO", idPreautorizado);
        putParam("ID_SIMULACION_DE_PRESTAMO", this.idSimulacion);
        // Each DocumentoVO becomes a Hashtable with TITULO and URL, plus PDF only when one is
        // present. An empty list sends an empty DOCUMENTOS list.
        ArrayList<Hashtable>docsAux=new ArrayList<Hashtable>();
        // A null documentos list throws here, before the command starts.
        for(DocumentoVO doc:documentos){
            Hashtable docAux=new Hashtable();
            // Hashtable.put rejects null, so a document without a title or URL throws
            // NullPointerException here; only PDF is guarded.
            docAux.put("TITULO", doc.getTitulo());
            docAux.put("URL", doc.getUrl());
            if(doc.getPdf()!=null)
                docAux.put("PDF", doc.getPdf());
            docsAux.add(docAux);
        }
        putParam("DOCUMENTOS", docsAux);
        startCommand();
    }

    @Override
    protected void navigate(Hashtable<String, Object> results, ScreenAction screenAction) {
        trackEvent(false);
        Hashtable pantalla= (Hashtable) results.get("PANTALLA");
        String titulo=(String) results.get("POPUP_TITULO");
        String texto=(String) results.get("POPUP_TEXTO");
        navigator.send(titulo,texto,pantalla,screenAction);
    }

    @Override
    protected void onResult(Hashtable result) {
        trackEvent(true);
        navigator.onResponse(null);
    }

    private void trackEvent(boolean resultado){
        Hashtable<String, String> params=new Hashtable<String, String>();
        params.put("resultado_operacion", resultado?"OK":"KO");
        params.put("origen_acceso", origenAcceso);
        AnalyticsHelper.logEventWithParams("Preautorizado_Tarjetas_Aceptacion_Documentos",params);
    }
}
