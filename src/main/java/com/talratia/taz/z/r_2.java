package com.talratia.taz.z;

import com.talratia.taz.s.k_2;
import com.talratia.taz.s.z_2;

import java.util.ArrayList;

/**
 * Parses entries read by {@link k_2} into a list of {@link z_2}.
 */
public final class r_2 extends k_2 {
	
	/** The parsed entries */
    private ArrayList<z_2> p;

    /** Initial capacity of the entry list */
    private final int d;
    
    public r_2() {
        d = 10;
        p = new ArrayList<z_2>(d);
        n = com.talratia.taz.o.j_2.trigger_sms_received.l();
    }

    /**
     * Return the results
     */
    public final ArrayList<z_2> l() {
        // Returns the live list, not a copy, so changes made by the caller alter this parser's
        // results.
        return this.p;
    }
    
    @Override
    protected final boolean l(int state, String data) {
        // Only state 1 produces an entry. It adds one and returns false, while every other state
        // returns true.
        boolean cont = true;

        switch (state) {
            case 1:
                z_2 entry = new z_2();
                String text = e();
                int caller = l(data);
                String duration = l(text, 4);
                entry.l(caller);
                entry.l(duration); 
                p.add(entry);
                cont = false;
                break;
            default:
                break;
        }

        return cont;
    }
}
