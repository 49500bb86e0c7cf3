package com.elroro.vo;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * A document of the customer's mailbox file as the bank lists it: the ids that ask for its PDF
 * (read under the names the PDF request sends them) and its URL. Missing values stay null.
 */
public class MailDocument implements Serializable {

    private final String appId;
    private final String coleccionId;
    private final String grupoId;
    private final String objId;
    private final String secuenciaId;
    private final String documentUrl;

    public MailDocument(Hashtable data) {
        appId = (String) data.get("APP_ID");
        coleccionId = (String) data.get("COLECCION_ID");
        grupoId = (String) data.get("GRUPO_ID");
        objId = (String) data.get("OBJ_ID");
        secuenciaId = (String) data.get("SECUENCIA_ID");
        documentUrl = (String) data.get("URL");
    }

    public String getAppId() {
        return appId;
    }

    public String getColeccionId() {
        return coleccionId;
    }

    public String getGrupoId() {
        return grupoId;
    }

    public String getObjId() {
        return objId;
    }

    public String getSecuenciaId() {
        return secuenciaId;
    }

    public String getDocumentUrl() {
        return documentUrl;
    }
}
