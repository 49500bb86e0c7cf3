// Stand-in for the Talratia device security SDK (com.talratia.tas), which no registry serves.
// Written from this app's callers (app.tas.model.TalratiaWrapper), not from the SDK's code.
package com.talratia.tas;

/** Out-parameter that an SDK call fills. */
public class TAS_INT_REF {

    private int value = 0;

    public TAS_INT_REF() {
    }

    public int get_value() {
        return value;
    }

    void set_value(int value) {
        this.value = value;
    }
}
