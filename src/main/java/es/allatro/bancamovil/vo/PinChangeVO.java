package es.allatro.bancamovil.vo;

import com.elroro.vo.SerializableVO;

import java.util.Hashtable;

public class PinChangeVO extends SerializableVO {

    /**
     * New pin. To be set as the new PIN.
     */
    private String newPin;
    /**
     * Old pin.
     */
    private String pin;

    /**
     * Argument order matters: the first argument goes to PIN and the second to NEW_PIN.
     */
    public PinChangeVO(String oldPinData, String newPinData) {

        setPin(oldPinData);
        setNewPin(newPinData);
    }

    /**
     * Obtains KHashtable which contains the information required for making
     * the PIN change.
     *
     * @return Hashtable which contains the information required for making
     * the PIN change.
     */
    public Hashtable toKHashtable() {
        // Both PINs must be non-null, because Hashtable rejects null values.
        Hashtable<String, Object> h = new Hashtable<String, Object>();
        h.put("PIN", getPin());
        h.put("NEW_PIN", getNewPin());
        return h;
    }

    public String getNewPin() {
        return newPin;
    }

    public void setNewPin(String newPin) {
        this.newPin = newPin;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }
}
