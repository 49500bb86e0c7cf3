package app.limits;

/**
 * Told when the user cancels the dialog it was handed to.
 */
public interface CancelCallback {
    void onCancel();
}
