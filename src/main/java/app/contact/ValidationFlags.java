/*
 * Reads two yes/no flags, repeated and validated, from a Hashtable in which "S" in any case means
 * yes. The table must not be null, since it is read without a check, and a missing key counts as
 * no.
 */
package app.contact;

import java.io.Serializable;
import java.util.Hashtable;

public class ValidationFlags implements Serializable {

    private boolean repeated;
    private boolean validated;


    public ValidationFlags(Hashtable values) {

        // - - - - - - - - - - - - - - - - - - - -
        // Keys

        setRepeated(parseFlag((String) values.get("REPETIDO")));
        setValidated(parseFlag((String) values.get("VALIDADO")));
    }



    private boolean parseFlag(String value) {
        if(value != null)
            return "S".equalsIgnoreCase(value);
        else
            return false;
    }


    public void setRepeated(boolean repeated) {
        this.repeated = repeated;
    }


    public void setValidated(boolean validated) {
        this.validated = validated;
    }



}
