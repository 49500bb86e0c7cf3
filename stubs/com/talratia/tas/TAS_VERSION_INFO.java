// Stand-in for the Talratia device security SDK (com.talratia.tas), which no registry serves.
// Written from this app's callers (app.tas.model.TalratiaWrapper), not from the SDK's code.
package com.talratia.tas;

import java.util.Date;

/** Version of the SDK and of its risk configuration, filled by {@link b_2#a(TAS_VERSION_INFO)}. */
public class TAS_VERSION_INFO {

    int major;
    int minor;
    int build;
    int apiLevel;
    int confVer;
    Date confLastUpdated;

    public TAS_VERSION_INFO() {
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getBuild() {
        return build;
    }

    public int getApiLevel() {
        return apiLevel;
    }

    public int getConfVer() {
        return confVer;
    }

    public Date getConfLastUpdated() {
        return confLastUpdated == null ? null : new Date(confLastUpdated.getTime());
    }
}
