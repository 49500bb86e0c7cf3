/*
 * Holds three independent strings with no parsing, defaults or checks; every accessor is a plain
 * get or set, and no meaning is given to the order of the values.
 */
package es.allatro.bancamovil.vo;

public class LabeledValues {

    private String firstValue;
    private String secondValue;
    private String thirdValue;

    public String getFirstValue() {
        return firstValue;
    }

    public void setFirstValue(String firstValue) {
        this.firstValue = firstValue;
    }

    public String getSecondValue() {
        return secondValue;
    }

    public void setSecondValue(String secondValue) {
        this.secondValue = secondValue;
    }

    public String getThirdValue() {
        return thirdValue;
    }

    public void setThirdValue(String thirdValue) {
        this.thirdValue = thirdValue;
    }
}
