package com.elroro.coreui.widgets.iban;

import app.log.DebugLog;

import com.elroro.utils.CheckDigitException;

public class IbanTextUtils {

    /**
     * Precondition: str must not be null. Non-digits are dropped, then dashes split the digits
     * 4-4-2-rest, e.g. 20 digits "12345678901234567890" become "1234-5678-90-1234567890". A dash
     * is added only when more digits follow, so "1234" gets none and "" stays "".
     */
    public static String formatAccountNumber(CharSequence str) {
        //solo dígitos
        String digits = str.toString().replaceAll("\\D", "");
        StringBuilder buffer = new StringBuilder(digits);

        if (buffer.length() > 4) {
            buffer.insert(4, "-");
        }

        if (buffer.length() > 9) {
            buffer.insert(9, "-");
        }

        if (buffer.length() > 12) {
            buffer.insert(12, "-");
        }

        return buffer.toString();
    }

    public static boolean isValidIban(CharSequence str) {

        boolean vRet = true;
        if (str != null) {
            // Spaces are removed and letters uppercased, so "es91 2100" and "ES912100" give the
            // same result.
            String iban = str.toString().trim().toUpperCase().replaceAll(" ", "");

            int iLenIban = iban.length();

            // A length over 4 keeps substring(0, 2) and substring(4) in range. The length must
            // also match the one returned for the country prefix.
            if (iLenIban > 4 && iLenIban == getIbanLength(iban)) {
                try {
                    vRet = (computeMod97(iban) == 1);
                } catch (CheckDigitException e) {
                    DebugLog.verbose("IbanAccountTextValidator", e.getMessage());
                    vRet = false;
                }
            } else {
                vRet = false;
            }
        } else {
            vRet = false;
        }

        return vRet;
    }

    public static boolean isValidAccountNumber(CharSequence str) {
        //El número de cuenta debe tener LEN=20
        String accountNumber = str.toString().replaceAll("\\D", "");
        // Only exactly 20 digits pass. Dashes and other separators are ignored.
        return !accountNumber.equals("") && accountNumber.length() == 20;

    }


    private static int getIbanLength(String iban) {
        int result = iban.length();
        String countryCode = iban.substring(0, 2);
        try {
            // If the lookup throws NullPointerException, the IBAN's own length is kept, so only
            // the mod 97 check decides.
            result = IbanCountryLengths.lengthOf(countryCode);
        } catch (NullPointerException e) {
            // se mantiene la longitud del propio iban
        }

        return result;
    }


    /**
     * Computes the "mod 97" of the number after moving its leading four characters to the end,
     * taking letters as two-digit values. A Check Digit Exception is thrown if the
     * number has non alphanumeric characters.
     *
     * @return 1 if number passes 10 mod 97.
     * @throws CheckDigitException
     */
    public static int computeMod97(String longNumber) throws CheckDigitException {

        // Moves the first four characters to the end, e.g. "AB12CDEF" becomes "CDEFAB12".
        String newLong = longNumber.substring(4) + longNumber.substring(0, 4);
        long buildNum = 0;

        for (int i = 0; i < newLong.length(); i++) {

            // Digits give 0-9 and letters A-Z or a-z give 10-35. Other characters give a negative
            // or larger value and are rejected.
            int colNum = Character.getNumericValue(newLong.charAt(i));

            if (colNum < 0 || colNum > 35) {
                throw new CheckDigitException("Invalid Character[" + i
                        + "] = '" + colNum + "'");
            }

            // A letter appends two decimal digits, e.g. 'A' adds "10", hence the shift by 100.
            buildNum = (colNum > 9 ? buildNum * 100 : buildNum * 10)
                    + colNum;

            // You need to reduce periodically, to keep the number small
            //  enough to not overflow.  At this point, you need to worry
            //  only about the remaining number (buildNum).
            if (buildNum > 999999999) {
                // After this buildNum is at most 96. Before it the value is at most 999999999, so
                // one more step stays under 10^11 and fits in a long.
                buildNum %= 97;
            }
        }

        // A valid IBAN yields 1.
        return (int) (buildNum % 97);
    }


}
