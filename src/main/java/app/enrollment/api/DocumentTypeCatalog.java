/*
 * Gson model holding the "document_types" list of id/title options; the public field and the
 * getter give the same list.
 */
package app.enrollment.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DocumentTypeCatalog {
    @SerializedName("document_types")
    public List<SelectOption> documentTypes;

    public List<SelectOption> getDocumentTypes() {
        return documentTypes;
    }
}
