/*
 * Carries a file attachment's download URL and file name as a message extension, written as an
 * rbody element whose text is a JSON object. toXML serializes the two fields under the getUrl and
 * filename keys. AttachedMessageProvider reads that JSON back, and RoomMessageHistoryManager reads
 * the same keys from history metadata.
 */
package com.selvenor.systems.android.chat.smack.model;

import com.selvenor.systems.android.chat.utilities.Logger;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.json.JSONException;
import org.json.JSONObject;

public class AttachedMessageElement implements ExtensionElement {
    /**
     * ReadMessageElement and ReceiptsExtensionElement use the same namespace, so only the element
     * name tells these extensions apart.
     */
    public static final String NAME_SPACE = "http://jabber.org/protocol/httpbind";
    public static final String ELEMENT_NAME = "rbody";
    public static final String GET_URL_PROPERTY = "getUrl";
    public static final String FILE_NAME_PROPERTY = "filename";


    private static final Logger LOG = Logger.getLogger(AttachedMessageElement.class);


    private String urlLocation;
    private String fileName;

    public AttachedMessageElement() {
    }

    public AttachedMessageElement(String urlLocation, String fileName) {
        this.urlLocation = urlLocation;
        this.fileName = fileName;
    }

    public String getUrlLocation() {
        return urlLocation;
    }

    public void setUrlLocation(String urlLocation) {
        this.urlLocation = urlLocation;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }


    /**
     * For example, a url u and file name f.txt give an rbody element in this namespace whose text
     * is {"getUrl":"u","filename":"f.txt"}.
     */
    @Override
    public XmlStringBuilder toXML(XmlEnvironment enclosingNamespace) {
        XmlStringBuilder sb = new XmlStringBuilder(this);
        sb.rightAngleBracket();
        JSONObject json = new JSONObject();
        // Android's org.json drops a key whose value is null. A null url or file name is therefore
        // missing from the output, and readers read it back as null.
        try {
            json.put(GET_URL_PROPERTY, urlLocation);
            json.put(FILE_NAME_PROPERTY, fileName);
            sb.append(json.toString());
        } catch (JSONException e) {
            // If put fails, the JSON is written by hand with the same two keys, each value placed
            // between quotes.
            LOG.error("Json object could not be added, proceeding building json manually", e);
            sb.append("{\"" + GET_URL_PROPERTY + "\":\"" + urlLocation +
                    "\",\"" + FILE_NAME_PROPERTY + "\":\"" + fileName + "\"}");
        }
        sb.closeElement(ELEMENT_NAME);
        return sb;
    }

    @Override
    public String getElementName() {
        return ELEMENT_NAME;
    }

    @Override
    public String getNamespace() {
        return NAME_SPACE;
    }
}
