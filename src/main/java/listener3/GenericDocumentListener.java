package listener3;

/**
 * The sources GenericDocumentPopup offers for a new document.
 */
public interface GenericDocumentListener {
    void onAttachDocument();

    void onAttachPhoto();

    void onTakePhoto();
}
