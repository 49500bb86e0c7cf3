/*
 * Static checks that trim the input and match it against fixed patterns, and a null input fails
 * every one. The document check also verifies the DNI/NIE control letter.
 */
package app.util;

import java.util.regex.Pattern;

/** Checks of the values typed in the enrollment forms. */
public class ValidationUtils {
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    private static final Pattern NAME = Pattern.compile("^[\\p{L} .'-]+$");
    /**
     * Accepts 12, 12.5 and 12,50; rejects .5 and 12.505.
     */
    private static final Pattern AMOUNT = Pattern.compile("^\\d+([.,]\\d{1,2})?$");
    private static final Pattern NUMBER = Pattern.compile("^\\d+$");
    private static final Pattern DNI = Pattern.compile("^([XYZ]\\d{7}|\\d{7,8})[A-Z]$");
    private static final String DNI_LETTERS = "TRWAGMYFPDXBNJZSQVHLCKE";

    public static boolean isValidEmail(String value) {
        return value != null && EMAIL.matcher(value.trim()).matches();
    }

    public static boolean isValidName(String value) {
        return value != null && NAME.matcher(value.trim()).matches();
    }

    public static boolean isValidAmount(String value) {
        return value != null && AMOUNT.matcher(value.trim()).matches();
    }

    public static boolean isValidNumber(String value) {
        return value != null && NUMBER.matcher(value.trim()).matches();
    }

    /** Spanish DNI/NIE: 8 digits (or X/Y/Z and 7) and the control letter of the number mod 23. */
    public static boolean isValidDocumentNumber(String value) {
        if (value == null) return false;
        String v = value.trim().toUpperCase();
        if (!DNI.matcher(v).matches()) return false;
        // NIE prefixes become digits. X1234567L gives 01234567, and 1234567 mod 23 is 19, the
        // index of L.
        String digits = v.substring(0, v.length() - 1).replace('X', '0').replace('Y', '1').replace('Z', '2');
        // For 12345678Z, 12345678 mod 23 is 14, and index 14 of DNI_LETTERS is Z.
        return DNI_LETTERS.charAt((int) (Long.parseLong(digits) % 23)) == v.charAt(v.length() - 1);
    }
}
