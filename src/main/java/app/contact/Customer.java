/*
 * Builds a customer record from a Hashtable. Name fields are read as Strings, and the phone, email
 * and address sub-tables are handed to their own classes to parse. Each nested object is created
 * even when its sub-table is missing, because those constructors accept null. As a result, right
 * after construction getPhone, getEmail and getAddress return objects rather than null.
 */
package app.contact;

import java.io.Serializable;
import java.util.Hashtable;

public class Customer implements Serializable {

    private String firstSurname; // primer apellido
    private String secondSurname; // segundo apellido
    private String clientName;
    private String name;

    private Phone phone;
    private EmailValidation email;
    private Address2 address;

    private String dataProtectionText;

    // - - - - - -
    // Keys

    private final String firstSurnameKey = "PRIMER_APELLIDO";
    private final String secondSurnameKey = "SEGUNDO_APELLIDO";
    private final String clientNameKey = "NOMBRE_CLIENTE";
    private final String nameKey = "NOMBRE";
    private final String phoneKey = "TELEFONO";
    private final String emailKey = "EMAIL";
    private final String addressKey = "DIRECCION";
    private final String dataProtectionKey = "TEXTO_PROTECCION_DATOS";


    /**
     * The table itself must be non-null, since it is read without a check. A nested value that is
     * not a Hashtable throws ClassCastException at its cast.
     */
    public Customer(Hashtable values) {

        setFirstSurname((String) values.get(firstSurnameKey));
        setSecondSurname((String) values.get(secondSurnameKey));
        setClientName((String) values.get(clientNameKey));
        setName((String) values.get(nameKey));

        // A missing phone table still yields a Phone with a default OTP configuration. A missing
        // email table yields an EmailValidation whose OTP configuration stays null, and a missing
        // address table gives an Address2 with all fields null.
        setPhone(new Phone((Hashtable) values.get(phoneKey)));
        setEmail(new EmailValidation((Hashtable) values.get(emailKey)));
        setAddress(new Address2((Hashtable) values.get(addressKey)));

        setDataProtectionText((String) values.get(dataProtectionKey));
    }

    public void setFirstSurname(String firstSurname) {
        this.firstSurname = firstSurname;
    }

    public void setSecondSurname(String secondSurname) {
        this.secondSurname = secondSurname;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDataProtectionText(String dataProtectionText) {
        this.dataProtectionText = dataProtectionText;
    }

    public Phone getPhone() {
        return phone;
    }

    public void setPhone(Phone phone) {
        this.phone = phone;
    }

    public EmailValidation getEmail() {
        return email;
    }

    public void setEmail(EmailValidation email) {
        this.email = email;
    }

    public Address2 getAddress() {
        return address;
    }

    public void setAddress(Address2 address) {
        this.address = address;
    }
}
