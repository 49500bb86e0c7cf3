package ui.callbacks;

/**
 * Told which text the user picked from a list of recent searches.
 */
public interface SearchTextListener {
    void onTextSelected(String text);
}
