package listener2;

/**
 * What the pending-document menu (PendingDocumentPopup) offers for one document.
 */
public interface PendingDocumentListener {
    void onDelete();

    void onReplace();
}
