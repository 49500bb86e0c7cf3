/*
 * Callback interface that receives a PIN as a list of integers and a completion flag.
 */
package com.elroro.coreui.widgets.pincontainer;

import java.util.List;

public interface PinCompleteListener {
    void pinCompleted(List<Integer> incomingPin, boolean isComplete);
}
