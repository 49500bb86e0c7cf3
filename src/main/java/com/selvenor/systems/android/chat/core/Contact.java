/*
 * Bundles one user's login name, password, attributes, workgroups and optional connection
 * settings. All fields are final and set once in the constructor. The list and objects are stored
 * as given, so later changes a caller makes to them show through the getters.
 */
package com.selvenor.systems.android.chat.core;

import java.util.List;

/**
 * Contact representation. This object contains the host contact data for better validation
 * and to distinguish contact in a multitenant server.
 */
public class Contact {

    private final String userName;
    private final String password;
    private final ContactAttributes contactAttributes;
    private final List<WorkGroup> workGroups;
    private final ConnectionSettings connectionSettings;

    /**
     * Leaves the connection settings null, so getConnectionSettings returns null for contacts
     * built this way.
     */
    public Contact(String userName, String password, ContactAttributes contactAttributes,
                   List<WorkGroup> workGroups) {
        this(userName, password, contactAttributes, workGroups, null);
    }

    public Contact(String userName, String password, ContactAttributes contactAttributes,
                   List<WorkGroup> workGroups, ConnectionSettings connectionSettings) {
        this.userName = userName;
        this.password = password;
        this.contactAttributes = contactAttributes;
        this.workGroups = workGroups;
        this.connectionSettings = connectionSettings;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public ContactAttributes getContactAttributes() {
        return contactAttributes;
    }

    public List<WorkGroup> getWorkGroups() {
        return workGroups;
    }

    public ConnectionSettings getConnectionSettings() {
        return connectionSettings;
    }
}
