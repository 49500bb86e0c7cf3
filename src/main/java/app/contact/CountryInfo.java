/*
 * Describes a country by ISO code, display name and dialling prefix, which are either given in
 * full or derived from a prefix and code with defaults. toString returns the name, so the object
 * shows as its country name wherever it is rendered as text.
 */
package app.contact;

import java.io.Serializable;
import java.util.Locale;

public class CountryInfo implements Serializable {

    private String isoCode;
    private String name;
    private String prefix;


    public CountryInfo(String isoCode, String name, String prefix) {
        this.isoCode = isoCode;
        this.name = name;
        this.prefix = prefix;
    }


    public CountryInfo(String prefix, String isoCode) {

        // Null inputs fall back to prefix "34" and code "ES". Each argument defaults on its own,
        // so a null prefix with code "FR" keeps "FR".
        if (prefix == null)
            prefix = "34";

        if (isoCode == null)
            isoCode = "ES";

        setPrefix(prefix);
        setIsoCode(isoCode);
        setName(countryNameOf(isoCode));
    }


    private String countryNameOf(String countryCode) {
        // The name is localised in the device's default locale, so the same code yields different
        // names under different languages.
        return new Locale("", countryCode).getDisplayCountry().trim();
    }



    public String getIsoCode() {
        return isoCode;
    }

    public void setIsoCode(String isoCode) {
        this.isoCode = isoCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }


    @Override
    public String toString() {
        return name;
    }
}
