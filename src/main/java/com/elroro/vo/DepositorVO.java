/*
 * Reads NUMERODEPOSITANTE into the number after the InversionVO constructor runs with 0 and the
 * same table, and adds it back on top of InversionVO's entries when converting.
 */
package com.elroro.vo;

import java.util.Hashtable;

public class DepositorVO extends InversionVO {

    public DepositorVO(Hashtable data) {
        super(0, data);
        setNumero((String) data.get("NUMERODEPOSITANTE"));
    }

    @Override
    protected Hashtable<String, Object> particularHashtableData(Hashtable<String, Object> hash) {
        final Hashtable<String, Object> data = super.particularHashtableData(hash);
        data.put("NUMERODEPOSITANTE", getNumero());
        return data;
    }

}
