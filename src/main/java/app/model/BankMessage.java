package app.model;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

/**
 * Carries one bank message: its URN type, channel, session, target, URLs, product data, status
 * fields and display texts. The constructor fills eight fields, and the rest are set afterwards
 * through setters. A few predicates classify the message by testing the type's value or prefix,
 * the target text, and whether code and state are empty.
 */
public class BankMessage implements Serializable {
    /**
     * URN type values known to this class.
     */
    public static final String[] urnTypes = {"urn:bm:token", "urn:bm:token:v2", "urn:bm:token:direct", "urn:bm:message",
            "urn:bm:browser:embedded", "urn:bm:browser:system", "urn:bm:mailbox:msg", "urn:bm:mailbox", "urn:bm:tj:compra_especial", "urn:bm:tj:fenretec", "urn:bm:browser:arm", "urn:bm:app:upgrade", "urn:bm:dl:v1", "urn:bm:dl:v2", "urn:bm:silent:reset:prestamo_preautorizado", "urn:bm:dl:secure"};

    private String type;
    private String channel;
    private String sessionId;
    private String target;
    private String callbackUrl;
    private String errorUrl;
    private String successUrl;
    private String cancelUrl;
    private String product;
    private String contract;
    private String reference;
    private String amount;
    private String message;
    private String state;
    private String code;
    /**
     * valid and showDialog start false because the constructor sets neither.
     */
    private boolean valid;
    private String message_title;
    private String message_subtitle;
    private String message_label;
    private String message_footer;
    private String message_header;

    private String message_note;

    /**
     * expirationDate and priority are kept as raw strings and are not parsed here.
     */
    private String expirationDate;
    private String priority;
    private boolean showDialog;

    /**
     * The parameter order puts sucessUrl before callbackUrl and errorUrl, so arguments passed in
     * the wrong order land in the wrong fields without any error. Every field the constructor does
     * not take starts null.
     */
    public BankMessage(String type, String channel, String sessionId, String target, String sucessUrl, String callbackUrl, String errorUrl, String message_title) {
        this.setChannel(channel);
        this.setSessionId(sessionId);
        this.setType(type);
        this.setCallbackUrl(callbackUrl);
        this.setErrorUrl(errorUrl);
        this.setSuccessUrl(sucessUrl);
        this.setTarget(target);
        this.setTitle(message_title);

    }

    /**
     * Because && binds tighter than ||, the target test passes when the target contains
     * alta_compra_aplazada, or contains both tarjeta and movimiento. Example: type "URN:BM:DL:V1",
     * code null, state "" and target "tarjeta/movimiento" give true, and setting code to "1" gives
     * false. The non-empty target check runs first, so contains is never called on null.
     */
    public boolean isDeferredPurchase() {
        return "urn:bm:dl:v1".equalsIgnoreCase(getType()) && StringUtils.isEmpty(getCode()) && StringUtils.isEmpty(getState()) && !StringUtils.isEmpty(getTarget()) && (getTarget().contains("alta_compra_aplazada") || getTarget().contains("tarjeta") && getTarget().contains("movimiento"));
    }

    /**
     * The prefix test is case-sensitive, unlike matchesType, and a null type gives false.
     */
    public boolean isOpenBanking() {
        return getType() != null && getType().startsWith("ob:");
    }

    /**
     * Checks only for null, so an empty contract or target string still counts as complete.
     */
    public boolean isComplete() {
        return this.contract != null && this.target != null;
    }

    /**
     * A null argument gives false, and a null stored type also gives false because
     * equalsIgnoreCase returns false for null.
     */
    public boolean matchesType(String type) {
        return type != null && type.equalsIgnoreCase(this.getType());
    }

    public String getChannel() {
        return this.channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getCallbackUrl() {
        return this.callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public String getErrorUrl() {
        return this.errorUrl;
    }

    public void setErrorUrl(String errorUrl) {
        this.errorUrl = errorUrl;
    }

    public String getSuccessUrl() {
        return this.successUrl;
    }

    public void setSuccessUrl(String successUrl) {
        this.successUrl = successUrl;
    }

    public String getTarget() {
        return this.target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getCancelUrl() {
        return this.cancelUrl;
    }

    public void setCancelUrl(String cancelUrl) {
        this.cancelUrl = cancelUrl;
    }

    public void setReference(String ref) {
        this.reference = ref;
    }

    public String getAmount() {
        return this.amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getProduct() {
        return this.product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getContract() {
        return this.contract;
    }

    public void setContract(String contract) {
        this.contract = contract;
    }

    public String getState() {
        return this.state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCode() {
        return this.code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Title, subtitle, label, footer, header and note read and write the message_ prefixed fields.
     */
    public String getTitle() {
        return message_title;
    }

    public void setTitle(String title) {
        this.message_title = title;
    }

    public String getSubtitle() {
        return message_subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.message_subtitle = subtitle;
    }


    public String getLabel() {
        return this.message_label;
    }

    public void setLabel(String label) {
        this.message_label = label;
    }

    public String getFooter() {
        return this.message_footer;
    }

    public void setFooter(String footer) {
        this.message_footer = footer;
    }

    public String getHeader() {
        return this.message_header;
    }

    public void setHeader(String header) {
        this.message_header = header;
    }
    public String getNote() {
        return this.message_note;
    }

    public void setNote(String note) {
        this.message_note = note;
    }


    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }
}
