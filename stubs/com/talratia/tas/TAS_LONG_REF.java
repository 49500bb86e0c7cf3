// Stand-in for the Talratia device security SDK (com.talratia.tas), which no registry serves.
// Written from this app's callers (app.tas.model.TalratiaWrapper), not from the SDK's code.
package com.talratia.tas;

/** Out-parameter that an SDK call fills. */
public class TAS_LONG_REF {

    private long value = 0L;

    public TAS_LONG_REF() {
    }

    public long get_value() {
        return value;
    }

    void set_value(long value) {
        this.value = value;
    }
}
