/*
 * Holds the length and the numeric-only flag of an OTP code, parsed from a Hashtable. The length
 * starts at 8 and keeps that value when the table is null or its length entry cannot be parsed.
 */
package app.contact;

import java.io.Serializable;
import java.util.Hashtable;

public class OtpCodeConfig implements Serializable {

    private boolean numericCode;

    private final int defaultLength = 8;
    private final String lengthKey = "LONGITUD_CODIGO";
    private final String numericCodeKey = "CODIGO_NUMERICO";

    private int length = defaultLength;


    public OtpCodeConfig(Hashtable values) {

        if(values != null) {

            // "S" or "s" marks a numeric code; anything else, including a missing entry, does not.
            setNumericCode(parseFlag((String) values.get(numericCodeKey)));

            try {
                // Example: "6" gives 6. A missing entry or "six" makes Integer.valueOf throw, and
                // the catch restores 8. Any parsable value is taken as it is, zero or negative
                // included.
                setLength(Integer.valueOf((String) values.get(lengthKey)));
            } catch (Exception e) {
                setLength(defaultLength);
            }
        }
    }


    private boolean parseFlag(String value) {
        if(value != null)
            return "S".equalsIgnoreCase(value);
        else
            return false;
    }


    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }


    public boolean isNumericCode() {
        return numericCode;
    }

    public void setNumericCode(boolean numericCode) {
        this.numericCode = numericCode;
    }
}
