/*
 * Holds a label, an enabled flag and an untyped Vector of items.
 */
package app.banking;

import java.io.Serializable;
import java.util.Vector;

public class OptionList implements Serializable {

    private String label;
    private boolean enabled;
    private Vector items;


    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isEnabled() {
        return this.enabled;
    }
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Returns the stored Vector itself, so changes the caller makes are seen by this object; it is
     * null until setItems is called.
     */
    public Vector getItems() {
        return this.items;
    }
    public void setItems(Vector items) {
        this.items = items;
    }
}
