package movements;

/**
 * Told when an action on a card movement (a change of instalments or of pocket) has completed.
 */
public interface CardActionListener {
    void onActionCompleted();
}
