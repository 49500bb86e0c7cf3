/*
 * Parses a phone number, its country code and prefix, a validation flag and OTP settings from a
 * Hashtable. An OtpCodeConfig is created whether or not the table is null, so getOtpConfig is
 * non-null after construction. With a null table the other fields stay null and the flag false.
 */
package app.contact;

import java.io.Serializable;
import java.util.Hashtable;

public class Phone implements Serializable {

    private String countryCode;
    private boolean validated;
    private String prefix;
    private String number;

    private OtpCodeConfig otpConfig;

    // - - - - - -
    // Keys

    private final String countryCodeKey = "CODIGO_PAIS";
    private final String validatedKey = "VALIDADO";
    private final String prefixKey = "PREFIJO";
    private final String numberKey = "NUMERO";
    /**
     * The OTP settings sit in a nested table under this key, which is passed whole to
     * OtpCodeConfig.
     */
    private final String otpConfigKey = "CONFIGURACION_OTP";


    public Phone(Hashtable values) {

        if(values != null) {

            setCountryCode((String) values.get(countryCodeKey));
            setPrefix((String) values.get(prefixKey));
            setNumber((String) values.get(numberKey));

            setOtpConfig(new OtpCodeConfig((Hashtable) values.get(otpConfigKey)));

            setValidated(parseFlag((String) values.get(validatedKey)));
        }else{
            // With no table, the OTP settings fall back to length 8 and a non-numeric code.
            setOtpConfig(new OtpCodeConfig(null));
        }
    }


    /**
     * Example: "s" gives true, while "N" or null gives false.
     */
    private boolean parseFlag(String value) {
        if(value != null)
            return "S".equalsIgnoreCase(value);
        else
            return false;
    }


    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setValidated(boolean validated) {
        this.validated = validated;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public OtpCodeConfig getOtpConfig() {
        return otpConfig;
    }

    public void setOtpConfig(OtpCodeConfig otpConfig) {
        this.otpConfig = otpConfig;
    }
}
