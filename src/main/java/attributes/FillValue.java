package attributes;

import android.content.res.Resources;

import androidx.core.content.res.ComplexColorCompat;

/**
 * A fill read by AttributeUtils.getFillAttribute: a plain colour, or the colour or gradient a
 * resource inflates to.
 */
public final class FillValue {

    private final ComplexColorCompat complexColor;
    private final int color;

    private FillValue(ComplexColorCompat complexColor, int color) {
        this.complexColor = complexColor;
        this.color = color;
    }

    public static FillValue fromData(int color) {
        return new FillValue(null, color);
    }

    /** Null when the resource is missing or is neither a colour state list nor a gradient. */
    public static FillValue fromResource(Resources resources, int resId, Resources.Theme theme) {
        ComplexColorCompat complex = ComplexColorCompat.inflate(resources, resId, theme);
        return complex == null ? null : new FillValue(complex, complex.getColor());
    }

    public int getColor() {
        return color;
    }

    public ComplexColorCompat getComplexColor() {
        return complexColor;
    }
}
