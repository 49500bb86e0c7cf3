// Stand-in for the Talratia device security SDK (com.talratia.tas), which no registry serves.
// Written from this app's callers (app.tas.model.TalratiaWrapper), not from the SDK's code.
package com.talratia.tas;

/** Credentials the app identifies itself with when it starts the SDK. */
public class TAS_CLIENT_INFO {

    String vendorId;
    String clientId;
    String clientKey;

    public TAS_CLIENT_INFO() {
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setClientKey(String clientKey) {
        this.clientKey = clientKey;
    }
}
