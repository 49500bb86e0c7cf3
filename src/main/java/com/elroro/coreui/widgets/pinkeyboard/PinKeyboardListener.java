/*
 * Callback interface that receives the integer value of a pressed key.
 */
package com.elroro.coreui.widgets.pinkeyboard;

public interface PinKeyboardListener {

    void keyPressed(int value);
}
