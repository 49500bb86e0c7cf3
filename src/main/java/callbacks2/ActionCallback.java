package callbacks2;

/**
 * Runs one action once it is confirmed.
 */
public interface ActionCallback {
    void onAction();
}
