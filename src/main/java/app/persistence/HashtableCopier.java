package app.persistence;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Makes a shallow copy: the table is new, but its keys and values are the same objects as in the
 * source.
 */
public class HashtableCopier {
    /**
     * A null source throws NullPointerException at size().
     */
    public static Hashtable copy(Hashtable source) {
        Hashtable target = new Hashtable(source.size());
        for (Enumeration e = source.keys(); e.hasMoreElements();) {
            Object key = e.nextElement();
            target.put(key, source.get(key));
        }
        return target;
    }
}
