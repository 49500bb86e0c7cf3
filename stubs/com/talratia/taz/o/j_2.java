// Stand-in for the security SDK's (com.talratia.taz) table of event and message names.
package com.talratia.taz.o;

public enum j_2 {
    intent_sms_received, trigger_sms_received, error;

    public String l() {
        return name();
    }
}
