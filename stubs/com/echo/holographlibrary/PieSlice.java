// Stand-in for the HoloGraphLibrary pie slice (com.echo.holographlibrary), which no registry serves.
// Written from this app's callers, not from the library's code. The callers use both the plain
// setter names and the short names a(int) / a(float), so both are kept.
package com.echo.holographlibrary;

public class PieSlice {

    private int color = 0xFF33B5E5;
    private float value;

    public PieSlice() {
    }

    public void setColor(int color) {
        this.color = color;
    }

    /** Same as {@link #setColor(int)}. */
    public void a(int color) {
        setColor(color);
    }

    public void setValue(float value) {
        this.value = value;
    }

    /** Same as {@link #setValue(float)}. */
    public void a(float value) {
        setValue(value);
    }

    int color() {
        return color;
    }

    float value() {
        return value;
    }
}
