package app.callbacks;

/**
 * Answer of a two-button confirmation dialog: confirm or cancel.
 */
public interface ConfirmationListener {
    void onConfirm();

    void onCancel();
}
