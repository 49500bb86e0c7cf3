// Stand-in for the Talratia device security SDK (com.talratia.tas), which no registry serves.
// Written from this app's callers (app.tas.model.TalratiaWrapper), not from the SDK's code.
package com.talratia.tas;

/** Out-parameter that an SDK call fills. */
public class TAS_OBJECT_REF {

    private TAS_OBJECT value = null;

    public TAS_OBJECT_REF() {
    }

    public TAS_OBJECT get_value() {
        return value;
    }

    void set_value(TAS_OBJECT value) {
        this.value = value;
    }
}
