/*
 * Reads attributes of an XML element in two steps. First the parser checks whether the attribute
 * is written on the element under the Android namespace. Only then is the value read from a
 * TypedArray at the given index; otherwise the supplied default, or null, comes back. The color
 * readers split on value type: literal colors are used as raw data, while references are resolved
 * as resources through the theme. obtainStyledAttributes builds the TypedArray these readers take.
 */
package attributes;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.core.content.res.ColorStateListInflaterCompat;

import org.xmlpull.v1.XmlPullParser;

public class AttributeUtils {

    /**
     * Only the Android namespace is checked, so an attribute written under any other namespace
     * reads as absent and each getter below returns its default.
     */
    public static boolean hasAttribute(XmlPullParser parser, String attrName) {
        return parser.getAttributeValue("http://schemas.android.com/apk/res/android", attrName) != null;
    }

    /**
     * The name checked on the parser and the index read from the array must describe the same
     * attribute; if they differ, presence is judged by one and the value taken from the other.
     */
    public static float getFloatAttribute(TypedArray a, XmlPullParser parser, String attributeName, int resId, float defaultValue) {
        return hasAttribute(parser, attributeName) ? a.getFloat(resId, defaultValue) : defaultValue;
    }

    public static boolean getBooleanAttribute(TypedArray a, XmlPullParser parser, String attributeName, int resId, boolean defaultValue) {
        return hasAttribute(parser, attributeName) ? a.getBoolean(resId, defaultValue) : defaultValue;
    }

    public static int getIntAttribute(TypedArray a, XmlPullParser parser, String attributeName, int resId, int defaultValue) {
        return hasAttribute(parser, attributeName) ? a.getInt(resId, defaultValue) : defaultValue;
    }

    public static int getColorAttribute(TypedArray a, XmlPullParser parser, String attributeName, int resId, int defaultValue) {
        return hasAttribute(parser, attributeName) ? a.getColor(resId, defaultValue) : defaultValue;
    }

    public static FillValue getFillAttribute(TypedArray a,
                                      XmlPullParser parser,
                                      Resources.Theme theme,
                                      String attributeName,
                                      int attributeIndex,
                                      int defaultColor) {
        // Both an absent attribute and a reference that FillValue.fromResource returns null for
        // end at the default color below.
        if (hasAttribute(parser, attributeName)) {

            // Get the attribute value as a TypedValue
            TypedValue fillValue = new TypedValue();
            a.getValue(attributeIndex, fillValue);


            /*
            IMPORTANTTE!!!!!!

            Sólo usar esta secuencia para valor de tipo TypedValue.TYPE_FIRST_COLOR_INT...TYPE_LAST_COLOR_INT
            Para cualquier otro tipo, no se puede leer directamente el dato del color.
             */
            if (fillValue.type >= TypedValue.TYPE_FIRST_COLOR_INT &&
                    fillValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                // A literal such as #FF0000 arrives as a color type whose data is the ARGB int
                // itself, while a reference such as @color/x has a reference type and is resolved
                // through its resource id below.
                return FillValue.fromData(fillValue.data);
            }

            FillValue value = FillValue.fromResource(a.getResources(), a.getResourceId(attributeIndex, 0), theme);

            if (value != null) {
                return value;
            }
        }

        return FillValue.fromData(defaultColor);
    }

    /**
     * Devuelve el ColorStateList del atributo indicado.
     * @return Un ColorStateList con el color del atributo o el recurso al que hace referencia. Null si el atributo no está presente.
     */
    public static ColorStateList getColorStateListAttribute(TypedArray a, XmlPullParser parser,
                                                     Resources.Theme theme, String attributeName, int resId) {
        if (hasAttribute(parser, attributeName)) {

            // Get the attribute value as a TypedValue
            TypedValue attributeValue = new TypedValue();
            a.getValue(resId, attributeValue);

            // A TYPE_ATTRIBUTE value is a theme attribute left unresolved, as happens when the
            // array came from Resources without a theme; it cannot become colors, so this fails
            // instead of returning null.
            if (attributeValue.type == TypedValue.TYPE_ATTRIBUTE) {
                throw new UnsupportedOperationException("Failed to resolve attribute at index " + resId + ": " + attributeValue);
            }

             /*
            IMPORTANTTE!!!!!!

            Sólo usar esta secuencia para valor de tipo TypedValue.TYPE_FIRST_COLOR_INT...TYPE_LAST_COLOR_INT
            Para cualquier otro tipo, no se puede leer directamente el dato del color.
             */
            if (attributeValue.type >= TypedValue.TYPE_FIRST_COLOR_INT &&
                    attributeValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                return toColorStateList(attributeValue);
            }

            return ColorStateListInflaterCompat.inflate(a.getResources(), a.getResourceId(resId, 0), theme);
        }

        return null;
    }

    /**
     * A single color becomes a state list that shows that one color in every state.
     */
    private static ColorStateList toColorStateList(TypedValue value) {
        return ColorStateList.valueOf(value.data);
    }

    public static int getResourceIdAttribute(TypedArray a, XmlPullParser parser, String attributeName, int resId, int defaultValue) {
        return hasAttribute(parser, attributeName) ? a.getResourceId(resId, defaultValue) : defaultValue;
    }

    public static String getStringAttribute(TypedArray a, XmlPullParser parser, String attributeName, int resId) {
        return hasAttribute(parser, attributeName) ? a.getString(resId) : null;
    }

    public static TypedValue getTypedValueAttribute(TypedArray a, XmlPullParser parser, String attributeName, int resId) {
        return hasAttribute(parser, attributeName) ? a.peekValue(resId) : null;
    }

    /**
     * With a theme, styles and theme attribute references are resolved; without one,
     * Resources.obtainAttributes leaves them unresolved, which getColorStateListAttribute rejects.
     * The caller owns the returned array and must recycle it.
     */
    public static TypedArray obtainStyledAttributes(Resources resources, Resources.Theme theme, AttributeSet attrs, int[] attrIds) {
        return theme != null ?
                theme.obtainStyledAttributes(attrs, attrIds, 0, 0) :
                resources.obtainAttributes(attrs, attrIds);
    }
}
