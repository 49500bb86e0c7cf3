/*
 * Reads an email address, its validation flag and its OTP code settings from a Hashtable. With a
 * null table the address and OTP settings stay null and the flag stays false.
 */
package app.contact;

import java.io.Serializable;
import java.util.Hashtable;

public class EmailValidation implements Serializable {

    private boolean validated;

    private String email;

    private OtpCodeConfig otpConfig;


    // - - - - - -
    // Keys

    private final String validatedKey = "VALIDADO";
    /**
     * Within the email's own sub-table, the address is stored under this key.
     */
    private final String emailKey = "DIRECCION";
    private final String otpConfigKey = "CONFIGURACION_OPT";


    public EmailValidation(Hashtable values) {

        if(values != null) {

            setEmail((String) values.get(emailKey));
            // Built even when the nested table is absent; OtpCodeConfig then keeps length 8 and a
            // non-numeric code.
            setOtpConfig(new OtpCodeConfig((Hashtable) values.get(otpConfigKey)));
            setValidated(parseFlag((String) values.get(validatedKey)));
        }
    }


    /**
     * Only "S", in any case, counts as true; null, "N" or any other text gives false.
     */
    private boolean parseFlag(String value) {
        if(value != null)
            return "S".equalsIgnoreCase(value);
        else
            return false;
    }


    public boolean isValidated() {
        return validated;
    }

    public void setValidated(boolean validated) {
        this.validated = validated;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setOtpConfig(OtpCodeConfig otpConfig) {
        this.otpConfig = otpConfig;
    }
}
