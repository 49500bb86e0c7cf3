/*
 * Host-side store of the notification choices: step fragments call the setters from their controls
 * and read the getters in syncSwitch. setCardLimit takes a seek-bar index, not an amount.
 */
package app.notification.config;

public interface NotificationSettingsListener {
    void setIncomeEnabled(boolean isEnabled);

    void setCardLimit(int index);

    void setCardEnabled(boolean isEnabled);

    void setValuesEnabled(boolean isEnabled);

    void setOverdraftEnabled(boolean isEnabled);

    void setReceiptsEnabled(boolean isEnabled);

    boolean isIncomeEnabled();

    boolean isCardEnabled();

    boolean isValuesEnabled();

    boolean isOverdraftEnabled();

    boolean isReceiptsEnabled();
}
