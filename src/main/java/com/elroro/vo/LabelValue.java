package com.elroro.vo;

/**
 * One line of a PANTALLA table: the label taken from its key and its text.
 */
public class LabelValue {
    private final String label;
    private final String value;

    public LabelValue(String label, String value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }
}
