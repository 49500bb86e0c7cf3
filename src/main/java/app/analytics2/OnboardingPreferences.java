/*
 * Persists onboarding session values (ids, secret, phones, call and polling state, wait text and
 * several yes/no options) through the key-value store returned by
 * IntegrationSingletonHolder.getInstance(), under a fixed key per value. Strings go in as given,
 * the call status int goes in as its decimal text, and booleans go through storeFlag and readFlag
 * as text. Each string getter passes "" as the fallback to getStoredValue, and each flag getter
 * passes "NO". clearAll removes each of the twelve keys this class writes. The class keeps no
 * values of its own, so all state lives in that store.
 */
package app.analytics2;

import android.content.Context;

import com.braroto.onboarding.IntegrationSingletonHolder;

public class OnboardingPreferences {

    /**
     * Created lazily by getInstance(); since the class has no other fields, any instance would
     * behave the same.
     */
    private static OnboardingPreferences instance;

    /**
     * Returns the same object as getInstance().
     */
    public static OnboardingPreferences getInstance(Context context) {
        return getInstance();
    }

    public static OnboardingPreferences getInstance() {
        if (instance == null) instance = new OnboardingPreferences();
        return instance;
    }

    private OnboardingPreferences() {
    }

    /**
     * Returns whatever storeKey reports; the value stays until it is overwritten or clearAll
     * removes it.
     */
    public boolean storeOnboardingId(String onBoardingId) {
        return IntegrationSingletonHolder
                .getInstance()
                .storeKey("userOnboardingIDAlias", onBoardingId);
    }

    /**
     * Passes "" as the fallback argument to getStoredValue, the same fallback that every string
     * getter in this class uses.
     */
    public String getOnboardingId() {
        return IntegrationSingletonHolder
                .getInstance()
                .getStoredValue(
                        "userOnboardingIDAlias",
                        ""
                );
    }

    public boolean storeSecret(String secret) {
        return IntegrationSingletonHolder
                .getInstance()
                .storeKey("userSecretAlias", secret);
    }

    public String getSecret() {
        return IntegrationSingletonHolder
                .getInstance()
                .getStoredValue(
                        "userSecretAlias",
                        ""
                );
    }

    public boolean storePhone(String phone) {
        return IntegrationSingletonHolder
                .getInstance()
                .storeKey("userPhoneAlias", phone);
    }

    public String getPhone() {
        return IntegrationSingletonHolder
                .getInstance()
                .getStoredValue(
                        "userPhoneAlias",
                        ""
                );
    }


    /**
     * Stores the int as decimal text, so 3 becomes "3" and -1 becomes "-1"; getCallStatus hands
     * back that text and leaves parsing to the caller.
     */
    public boolean storeCallStatus(int callStatus) {
        return IntegrationSingletonHolder
                .getInstance()
                .storeKey("userCallStatusAlias", "" + callStatus);
    }

    public String getCallStatus() {
        return IntegrationSingletonHolder
                .getInstance()
                .getStoredValue(
                        "userCallStatusAlias",
                        ""
                );
    }

    /**
     * The email and phone written by storeCEmail and storeCPhone use their own keys, separate from
     * userPhoneAlias; within this class only clearAll removes them.
     */
    public boolean storeCEmail(String email) {
        return IntegrationSingletonHolder
                .getInstance()
                .storeKey("userCEmailAlias", email);
    }

    public boolean storeCPhone(String phone) {
        return IntegrationSingletonHolder
                .getInstance()
                .storeKey("userCPhoneAlias", phone);
    }

    /**
     * All flag setters and getters go through storeFlag and readFlag, so each flag key holds "SI"
     * or "NO" text rather than a boolean.
     */
    public boolean setActivePolling(boolean activePolling) {
        return storeFlag("userActivePollingAlias", activePolling);
    }

    public boolean isActivePolling() {
        return readFlag("userActivePollingAlias", false);
    }

    public boolean setActiveCalling(boolean activeCalling) {
        return storeFlag("userActiveCallingAlias", activeCalling);
    }

    public boolean isActiveCalling() {
        return readFlag("userActiveCallingAlias", false);
    }

    public boolean setIdCardProcessStatus(boolean status) {
        return storeFlag("userIDCardProcessStatusAlias", status);
    }

    public boolean isIdCardProcessStatus() {
        return readFlag("userIDCardProcessStatusAlias", false);
    }

    public boolean storeWaitStatusText(String waitStatusText) {
        return IntegrationSingletonHolder
                .getInstance()
                .storeKey("userWaitStatusTextAlias", waitStatusText);
    }

    public String getWaitStatusText() {
        return IntegrationSingletonHolder
                .getInstance()
                .getStoredValue(
                        "userWaitStatusTextAlias",
                        ""
                );
    }

    /**
     * Returns true whatever removeKey does, so the result says nothing about whether the key
     * existed.
     */
    public boolean clearWaitStatusText() {
        IntegrationSingletonHolder
                .getInstance()
                .removeKey("userWaitStatusTextAlias");
        return true;
    }

    public boolean setManualDataEntry(boolean enabled) {
        return storeFlag("manualDataEntry", enabled);
    }

    public boolean isManualDataEntry() {
        return readFlag("manualDataEntry", false);
    }

    /**
     * The stored key is always "vOption", whatever the parameter is called.
     */
    public boolean setVOption(boolean enabledADO) {
        return storeFlag("vOption", enabledADO);
    }

    public boolean isVOption() {
        return readFlag("vOption", false);
    }

    /**
     * Removes the twelve keys one by one and returns true regardless of each removal. A key used
     * by a new store method must be added here too, or it survives a reset.
     */
    public boolean clearAll() {

        IntegrationSingletonHolder
                .getInstance()
                .removeKey("userSecretAlias");
        IntegrationSingletonHolder
                .getInstance()
                .removeKey("userOnboardingIDAlias");
        IntegrationSingletonHolder
                .getInstance()
                .removeKey("userCallStatusAlias");
        IntegrationSingletonHolder
                .getInstance()
                .removeKey("userCEmailAlias");
        IntegrationSingletonHolder
                .getInstance()
                .removeKey("userCPhoneAlias");
        IntegrationSingletonHolder
                .getInstance()
                .removeKey("userActivePollingAlias");
        IntegrationSingletonHolder
                .getInstance()
                .removeKey("userActiveCallingAlias");
        IntegrationSingletonHolder
                .getInstance()
                .removeKey("userIDCardProcessStatusAlias");
        IntegrationSingletonHolder
                .getInstance()
                .removeKey("userWaitStatusTextAlias");
        IntegrationSingletonHolder
                .getInstance()
                .removeKey("userPhoneAlias");
        IntegrationSingletonHolder
                .getInstance()
                .removeKey("manualDataEntry");
        IntegrationSingletonHolder
                .getInstance()
                .removeKey("vOption");
        return true;
    }

    // Flags are stored as "SI" / "NO"
    private boolean storeFlag(String key, boolean value) {
        String finalValue = (value ? "SI" : "NO");
        return IntegrationSingletonHolder.getInstance().storeKey(key, finalValue);
    }

    /**
     * Turns the default into flag text, so false becomes "NO". The stored text is then compared
     * ignoring case: "SI" or "si" yields true, while "NO", "" or any other text yields false.
     */
    private boolean readFlag(String key, boolean defaultValue) {
        String finalDefaultValue = (defaultValue ? "SI" : "NO");
        return IntegrationSingletonHolder
                .getInstance()
                .getStoredValue(key, finalDefaultValue)
                .equalsIgnoreCase("SI");
    }
}
