/*
 * A serializable holder of a label, six integer values, an enabled flag and a text, with plain
 * accessors and no validation or derived state. Integers that were never set read as zero, the
 * label and text as null, and the flag as false.
 */
package app.banking;

import java.io.Serializable;

public class OperationDetails implements Serializable {

    private String label;
    private int firstValue;
    private int secondValue;
    private int thirdValue;
    private int fourthValue;
    private int fifthValue;

    private boolean enabled;
    private String text;


    public String getLabel() {
        return label;
    }
    public void setLabel(String label) {
        this.label = label;
    }

    public int getFirstValue() {
        return firstValue;
    }
    public void setFirstValue(int value) {
        this.firstValue = value;
    }

    public int getSecondValue() {
        return secondValue;
    }
    public void setSecondValue(int value) {
        this.secondValue = value;
    }

    public int getThirdValue() {
        return thirdValue;
    }
    public void setThirdValue(int value) {
        this.thirdValue = value;
    }

    public int getFourthValue() {
        return fourthValue;
    }
    public void setFourthValue(int value) {
        this.fourthValue = value;
    }

    public int getSixthValue() {
        return sixthValue;
    }
    public void setSixthValue(int value) {
        this.sixthValue = value;
    }
    public void setFifthValue(int value) {
        this.fifthValue = value;
    }

    public int getFifthValue() {
        return fifthValue;
    }
    /**
     * Declared after its accessors, which Java allows because field order does not matter inside
     * method bodies; like the other values it defaults to zero and is serialized with the object.
     */
    private int sixthValue;

    public boolean isEnabled() {
        return enabled;
    }
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getText() {
        return text;
    }
    public void setText(String text) {
        this.text = text;
    }


}
