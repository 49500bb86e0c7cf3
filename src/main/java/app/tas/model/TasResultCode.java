/*
 * Pairs each numeric result code with a text description. `tas2wrapCode` turns a raw int into a
 * constant by scanning `values()` in declaration order. Negative codes and 0 come first, followed
 * by codes from 1000 upward.
 */
package app.tas.model;

public enum TasResultCode {

    SUCCESS                         (0, "Success"),
    GENERAL_ERROR                   (-1, "General Error"),
    INTERNAL_ERROR                  (-2, "Internal Error"),
    WRONG_ARGUMENTS                 (-3, "Wrong Arguments"),
    DRA_ITEM_NOT_FOUND              (-4, "DRA Item Not Found"),
    NO_POLLING                      (-5, "Tried to use polling when configured to non-polling"),
    TIMEOUT                         (-6, "Timeout"),
    NOT_INITIALIZED                 (-7, "A component has not been initialized or configured "),
    UNAUTHORIZED                    (-8, "Unauthorized"),
    ALREADY_INITIALIZED             (-9, "Tas API Already initialized"),
    ARCH_NOT_SUPPORTED              (-10, "Device's architecture is not supported"),
    RESULT_INTERNAL_EXCEPTION       (-11, "Internal exception occurred"),
    RESULT_INCORRECT_SETUP          (-12, "Could not initialize: requested operating mode's requirements were not fulfilled"),
    INSUFFICIENT_PERMISSIONS        (-13, "Required permissions are not granted by the user"),
    MISSING_PERMISSIONS_IN_FOLDER   (-14, "Missing permissions in the sdk folder"),
    RESULT_DISABLED_BY_CONFIGURATION(-15, "Could not initialize: disabled by configuration"),
    RESULT_NETWORK_ERROR            (-16, "Network Error"),
    RESULT_CONNECTION_INTERNAL_TIMEOUT(-17, "Connection internal timeout"),
    RESULT_PINPOINT_CERTIFICATE_PROBLEM(-18, "Pinpoint certificate problem"),


    TAS_NOT_INITIALIZED         (1000, "Tas API was not initialized"),
    TAS_DRA_NOT_INITIALIZED     (1001, "Tas Risk assessment object was not initialized"),
    TAS_INVALID_PARAMETER       (1002, "Invalid method parameter(s)"),
    EXCEPTION                   (1002, "Exception in code");



    /**
     * Both fields are final and set once by the constructor, one pair per constant.
     */
    private final int tasErrorCode;
    private final String tasErrorDesc;

    TasResultCode(int tasErrorCode, String tasErrorDesc) {
        this.tasErrorCode  = tasErrorCode;
        this.tasErrorDesc  = tasErrorDesc;
    }

    /**
     * @param code Error code returned from tas
     * @return Tas Wrap error code
     */
    public static TasResultCode tas2wrapCode(int code) {
        // This is the result for any code no constant carries. For example, `tas2wrapCode(5)`
        // returns `GENERAL_ERROR`, the same as `tas2wrapCode(-1)`.
        TasResultCode wrapErrorCode = GENERAL_ERROR;

        // The scan stops at the first match, so when two constants share a code the earlier one is
        // returned. For example, 1002 gives `TAS_INVALID_PARAMETER`, not `EXCEPTION`.
        for (TasResultCode errCode:values()) {
            if (errCode.getTasCode() == code) {
                wrapErrorCode = errCode;
                break;
            }
        }
        return wrapErrorCode;
    }

    public int getTasCode() {
        return tasErrorCode;
    }

    public String getTasErrorDesc() {
        return tasErrorDesc;
    }

    @Override
    public String toString() {
        return "TasWrapErrorCode{" +
                "tasErrorCode=" + tasErrorCode +
                ", tasErrorDesc='" + tasErrorDesc + '\'' +
                '}';
    }
}
