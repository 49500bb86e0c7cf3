// Stand-in for the Talratia device security SDK (com.talratia.tas), which no registry serves.
// Written from this app's callers (app.tas.model.TalratiaWrapper), not from the SDK's code.
package com.talratia.tas;

/** Out-parameter that an SDK call fills. */
public class TAS_STRING_REF {

    private String value = null;

    public TAS_STRING_REF() {
    }

    public String get_value() {
        return value;
    }

    void set_value(String value) {
        this.value = value;
    }
}
