// Stand-in for the security SDK's (com.talratia.taz) base of its data providers: the status code and message a provider sets.
package com.talratia.taz;

public class k_2 {
    protected int d;
    protected String p;
}
