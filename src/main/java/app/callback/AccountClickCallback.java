package app.callback;

/**
 * Told which row of an account list was tapped.
 */
public interface AccountClickCallback {
    void onAccountClick(int position);
}
