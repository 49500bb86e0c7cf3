/*
 * Holds a labelled amount and reference, plus two flags that are set but never returned directly;
 * they only change the two display texts below.
 */
package es.allatro.bancamovil.vo;

public class FlaggedAmount {
    private String label;
    private String reference;
    private boolean hasAmount;
    private String amount;
    private boolean selected;

    public String getSelectedText(){
        // A new instance reads "NO" because the boolean defaults to false.
        return selected ? "SI" : "NO";
    }

    public String getDisplayAmount(){
        // Without hasAmount the stored amount is ignored and "0" is shown.
        return hasAmount ? getAmount() : "0";
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setHasAmount(boolean hasAmount) {
        this.hasAmount = hasAmount;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
