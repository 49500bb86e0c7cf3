// Stand-in for the Talratia device security SDK (com.talratia.tas), which no registry serves.
// Written from this app's callers (app.tas.model.TalratiaWrapper), not from the SDK's code.
package com.talratia.tas;

import java.util.Date;

/** One item of a device risk assessment, filled by {@link b_2#a(TAS_OBJECT, int, TAS_DRA_ITEM_INFO)}. */
public class TAS_DRA_ITEM_INFO {

    String itemName;
    int itemValue;
    String additionalData;
    Date lastCalculated;

    public TAS_DRA_ITEM_INFO() {
    }

    public String getItemName() {
        return itemName;
    }

    /** 0 means no risk found for this item. */
    public int getItemValue() {
        return itemValue;
    }

    public String getAdditionalData() {
        return additionalData;
    }

    public Date getLastCalculated() {
        return lastCalculated == null ? null : new Date(lastCalculated.getTime());
    }
}
