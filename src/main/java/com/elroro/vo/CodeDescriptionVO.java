/*
 * Pairs an ID string with a description, built empty or from a Hashtable through fromHashtable.
 */
package com.elroro.vo;

import java.io.Serializable;
import java.util.Hashtable;

public class CodeDescriptionVO implements Serializable {

    private String id;

    private String descripcion;

    public CodeDescriptionVO() {

    }

    /**
     * Returns null for a null table rather than an empty object; a missing ID or DESCRIPCION key
     * leaves the matching field null.
     */
    public static CodeDescriptionVO fromHashtable(Hashtable data) {
        CodeDescriptionVO ret;
        if (data != null) {
            ret = new CodeDescriptionVO();
            ret.setId((String) data.get("ID"));
            ret.setDescripcion((String) data.get("DESCRIPCION"));
        } else {
            ret = null;
        }
        return ret;

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }
}
