package listener2;

/**
 * What the document options menu (DocumentOptionsPopup) offers for one uploaded file.
 */
public interface DocumentOptionsListener {
    void onDelete();

    void onReplace();

    void onRotate();

    void onView();
}
