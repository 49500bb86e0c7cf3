/*
 * Mutable record of the personal and document fields of an identity document, all kept as plain
 * strings with no format checks. It can be built empty and filled by setters, or filled in one
 * step by the eighteen-argument constructor. Two static strings hold status labels that every
 * instance shares.
 */
package app.enrollment.api;

public class IdentityData {
    /**
     * These are static and not final, so assigning either one changes the value everywhere the
     * class is used.
     */
    public static String idDetectedStatus = "ID_DETECTED";
    public static String idDeclaredStatus = "ID_DECLARED";
    /**
     * Neither constructor covers this field; only setScanResult writes it, and this class has no
     * getter for it.
     */
    private String scanResult;

    private String name;

    private String surname1;

    private String surname2;

    private String sex;

    /**
     * Dates are strings, so no format is enforced; each one is returned exactly as it was set.
     */
    private String birthDate;

    private String birthPlace;

    private String nationality;

    private String address;
    private String city;

    private String province;

    private String postalCode;

    private String expiryDate;

    private String documentNumber;

    private String issueDate;

    private String country;

    private String parents;

    /**
     * mrz, name and documentType have no setters, so the eighteen-argument constructor is the only
     * way to fill them.
     */
    private String mrz;
    private String documentType;

    /**
     * Leaves every field null; callers fill in what they need through the setters.
     */
    public IdentityData() {
    }

    /**
     * Every parameter is a String assigned by position, so swapping two arguments, such as
     * birthDate and birthPlace, still compiles but stores each value in the other field. The order
     * runs name, surname1, surname2, sex, birthDate, birthPlace, nationality, address, city,
     * province, postalCode, expiryDate, documentNumber, issueDate, country, parents, mrz,
     * documentType.
     */
    public IdentityData(String name, String surname1, String surname2, String sex, String birthDate, String birthPlace, String nationality, String address, String city, String province,
                        String postalCode, String expiryDate, String documentNumber, String issueDate, String country, String parents, String mrz, String documentType) {
        this.name = name;
        this.surname1 = surname1;
        this.surname2 = surname2;
        this.sex = sex;
        this.birthDate = birthDate;
        this.birthPlace = birthPlace;
        this.nationality = nationality;
        this.address = address;
        this.city = city;
        this.province = province;
        this.postalCode = postalCode;
        this.expiryDate = expiryDate;
        this.documentNumber = documentNumber;
        this.issueDate = issueDate;
        this.country = country;
        this.parents = parents;
        this.mrz = mrz;
        this.documentType = documentType;
    }

    public void setScanResult(String scanResult) {
        this.scanResult = scanResult;
    }

    public String getSex() {
        return this.sex;
    }

    public String getSurname1() { return this.surname1; }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSurname2() {
        return this.surname2;
    }

    public void setSurname1(String surname1) {
        this.surname1 = surname1;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setSurname2(String surname2) {
        this.surname2 = surname2;
    }

    public String getBirthPlace() {
        return birthPlace;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getNationality() {
        return this.nationality;
    }

    public void setBirthPlace(String birthPlace) {
        this.birthPlace = birthPlace;
    }

    public String getCity() {
        return this.city;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public String getProvince() {
        return this.province;
    }

    /**
     * address and issueDate can be set, but this class offers no getter for them.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public String getExpiryDate() {
        return this.expiryDate;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDocumentNumber() {
        return this.documentNumber;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCountry() {
        return this.country;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getParents() {
        return this.parents;
    }

    public void setDocumentNumber(String documentNumber) {
        this.documentNumber = documentNumber;
    }

    public String getMrz() {
        return this.mrz;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public String getPostalCode() {
        return this.postalCode;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setParents(String parents) {
        this.parents = parents;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }
}
