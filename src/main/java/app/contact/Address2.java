/*
 * Builds a postal address from a Hashtable whose keys are fixed Spanish field names, copying each
 * value into a String field. A null table leaves every field null, and a key missing from the
 * table likewise leaves its own field null. Values are stored exactly as given, without trimming
 * or checks, and only the lines field has a getter.
 */
package app.contact;

import java.io.Serializable;
import java.util.Hashtable;

public class Address2 implements Serializable {

    private String roadType;
    private String street;
    private String number;
    private String extension;

    private String locality;
    private String municipality;
    private String province;
    private String postalCode;
    private String countryCode;
    private String lines;


    // - - - - - -
    // Keys

    private final String postalCodeKey = "CODIGO_POSTAL";
    private final String provinceKey = "CODIGO_PROVINCIA";
    private final String municipalityKey = "CODIGO_MUNICIPIO";
    private final String roadTypeKey = "CODIGO_TIPO_VIA";
    private final String countryCodeKey = "CODIGO_PAIS";
    private final String localityKey = "LOCALIDAD";
    private final String streetKey = "CALLE";
    private final String numberKey = "NUMERO";
    private final String linesKey = "LINEAS";
    private final String extensionKey = "AMPLIACION";


    /**
     * Each value is cast to String, so a value of any other type in the table throws
     * ClassCastException here.
     */
    public Address2(Hashtable values) {

        if(values != null) {

            setPostalCode((String) values.get(postalCodeKey));
            setProvince((String) values.get(provinceKey));
            setMunicipality((String) values.get(municipalityKey));
            setRoadType((String) values.get(roadTypeKey));
            setCountryCode((String) values.get(countryCodeKey));
            setLocality((String) values.get(localityKey));
            setStreet((String) values.get(streetKey));
            setNumber((String) values.get(numberKey));

            // The free-form lines and the extension are read the same way as the structured
            // fields; a table may carry them alongside the structured parts or without them.
            setLines((String) values.get(linesKey));
            setExtension((String) values.get(extensionKey));
        }
    }


    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setMunicipality(String municipality) {
        this.municipality = municipality;
    }

    public void setRoadType(String roadType) {
        this.roadType = roadType;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getLines() {
        return lines;
    }

    public void setLines(String lines) {
        this.lines = lines;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
