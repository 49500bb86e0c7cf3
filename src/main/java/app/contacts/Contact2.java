/*
 * Mutable holder for a contact's id, name and phone list. The adapter sets the phone list from the
 * contacts provider each time the contact's row is bound.
 */
package app.contacts;

import java.util.ArrayList;

public class Contact2 {

    private String contactId;
    private String name;
    private ArrayList<String> phones;

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<String> getPhones() {
        return phones;
    }

    public void setPhones(ArrayList<String> phones) {
        this.phones = phones;
    }
}
