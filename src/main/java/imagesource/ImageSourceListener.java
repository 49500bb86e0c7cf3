package imagesource;

/**
 * The image sources DocumentActionsPopup offers.
 */
public interface ImageSourceListener {
    void onAttachPhoto();

    void onTakePhoto();
}
