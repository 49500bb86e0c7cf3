/*
 * Crops the centre of a bitmap to the card ratio, about 1.585. It keeps the full width when the
 * height fits and the full height otherwise, then can shrink a wide crop to 1024 pixels.
 */
package app.util;

import android.graphics.Bitmap;

/** Crops a photo to the ID card's proportions (85.6 x 54 mm) and, if asked, scales it down. */
public class ImageScaler {
    private static final float CARD_RATIO = 85.6f / 54f;
    private static final int MAX_WIDTH = 1024;

    public static Bitmap scaleAndCrop(Bitmap bitmap, boolean resize) {
        if (bitmap == null) return null;
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // For 4000x3000, the height is 4000/1.585, which rounds to 2523, so the 4000x2523 crop
        // starts at y 238. For 2000x1000, a height of 1262 is too tall, so the crop is 1585x1000
        // at x 207.
        int cropWidth = w, cropHeight = Math.round(w / CARD_RATIO);
        if (cropHeight > h) {
            cropHeight = h;
            cropWidth = Math.round(h * CARD_RATIO);
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, (w - cropWidth) / 2, (h - cropHeight) / 2, Math.max(1, cropWidth), Math.max(1, cropHeight));
        if (resize && cropped.getWidth() > MAX_WIDTH) {
            // A 4000-wide crop becomes 1024x646.
            int scaledHeight = Math.round(MAX_WIDTH / CARD_RATIO);
            return Bitmap.createScaledBitmap(cropped, MAX_WIDTH, scaledHeight, true);
        }
        return cropped;
    }
}
