/*
 * Plain mutable holder for a contact's name, address, email and phone. It does no validation, and
 * each field stays null until its setter runs.
 */
package app.enrollment.api;

public class ContactDetails {
    private String phone;
    private String email;
    private String address;
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
