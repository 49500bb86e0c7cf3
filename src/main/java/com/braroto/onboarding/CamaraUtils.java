package com.braroto.onboarding;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;

import app.util.Logger2;

public class CamaraUtils {

    private static final int MAX_WIDTH = 1400; // Width threshold for the picture size choice

    private static final String TAG = "CamaraUtils";

    /**
     * Picks a supported picture size around {@link #MAX_WIDTH}: a larger size replaces the
     * current choice while that choice is at most {@code MAX_WIDTH} wide, a smaller one while
     * it is wider.
     *
     * @param camera Camera whose supported picture sizes are checked.
     * @return Selected picture size, or null if none was found.
     */

    public  static Camera.Size getOptimalPhotoSize(Camera camera) {

        Camera.Size selectedSize = null;
        for (final Camera.Size size : camera.getParameters().getSupportedPictureSizes()) {

            Logger2.info(TAG,  "Tamaño candidato    [ "+size.width + "x"+size.height + " ] ");

            // With widths 640, 1920, 1280 in that order, 640 is taken first. 1920 replaces it
            // because 640 is at most 1400. Then 1280 replaces 1920 because 1920 is wider. The
            // result depends on list order.
            if (selectedSize == null ||
                    (selectedSize.width < size.width && selectedSize.width <= MAX_WIDTH) ||
                    (selectedSize.width > size.width && selectedSize.width > MAX_WIDTH)) {
                selectedSize = size;
                Logger2.info(TAG,  "Tamaño seleccionado [ "+size.width + "x"+size.height + " ] ");
            }
        }
        if (selectedSize != null)
            Logger2.debug(TAG,  "Tamaño de imagen [ "+selectedSize.width + "x"+selectedSize.height + " ] ");
        else Logger2.debug(TAG,  "Tamaño de imagen [ NULL ] ");
        return selectedSize;
    }

    /**
     * Returns a new bitmap turned clockwise by the given degrees; the source is left as it was.
     */
    public static Bitmap rotateBitmap(Bitmap source, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
}
