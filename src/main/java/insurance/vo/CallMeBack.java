package insurance.vo;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * One call-me-back option of a policy (an entry of its CALL_ME_BACK list): the text shown and the
 * operation code sent when the customer asks to be called.
 */
public class CallMeBack implements Serializable {

    private final String title;
    private final String text;
    private final String code;

    public CallMeBack(Hashtable<String, Object> data) {
        title = (String) data.get("TITULO");
        text = (String) data.get("TEXTO");
        code = (String) data.get("CODIGO");
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getCode() {
        return code;
    }
}
