/*
 * Base for fund records over InversionVO: NUMERO_FONDO is read into the inherited number on
 * construction and written back in particularHashtableData after the parent's entries.
 */
package es.allatro.bancamovil.vo;

import com.elroro.vo.InversionVO;

import java.util.Hashtable;

public class FundBase extends InversionVO {

    public FundBase(Hashtable data) {
    	super(1, data);
        setNumero((String) data.get("NUMERO_FONDO"));
    }

    protected Hashtable<String, Object> particularHashtableData(Hashtable<String, Object> hashtable) {
        Hashtable<String, Object> data = super.particularHashtableData(hashtable);

        data.put("NUMERO_FONDO", getNumero());

        return data;
    }

}
