package app.pinpoint;

/**
 * Receives the pinpoint event id of a risk-checked PIN validation (TalratiaPinValidationCommand),
 * or null when the security monitor is not running.
 */
public interface PinpointListener {
    void onEvent(String eventString);
}
