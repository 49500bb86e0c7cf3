// Stand-in for the security SDK's (com.talratia.taz) event entry: a caller code and a duration.
package com.talratia.taz.s;

public class z_2 {
    public int caller;
    public String duration;

    public void l(int caller) { this.caller = caller; }

    public void l(String duration) { this.duration = duration; }
}
