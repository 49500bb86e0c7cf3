// Stand-in for the Talratia device security SDK (com.talratia.tas), which no registry serves.
// Written from this app's callers (app.tas.model.TalratiaWrapper), not from the SDK's code.
package com.talratia.tas;

/** Opaque handle to an object owned by the SDK (a session or a risk assessment). */
public class TAS_OBJECT {

    final String kind;
    final Object payload;
    boolean released;

    TAS_OBJECT(String kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }
}
