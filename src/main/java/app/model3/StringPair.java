/*
 * Serializable pair of strings. Null constructor arguments leave the empty defaults in place, and
 * there are no setters, so neither getter returns null.
 */
package app.model3;

import java.io.Serializable;

public class StringPair implements Serializable {
    private String first = "";
    private String second = "";

    public StringPair(String first, String second) {
        if (first != null) {
            this.first = first;
        }
        if (second != null) {
            this.second = second;
        }
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }

}
