/*
 * Holds one fixed int array of three entries and three constants, 0, 1 and 2, that name indexes
 * into it.
 */
package me.grantland.widget;

public final class b_2 {

    public static final class a_2 {

        public static final int AutofitTextView_minTextSize = 0x00000000;
        public static final int AutofitTextView_precision = 0x00000001;
        public static final int AutofitTextView_sizeToFit = 0x00000002;
        public static final int[] AutofitTextView = {
                2130969446,
                2130969537,
                2130969615
        };
    }
}
