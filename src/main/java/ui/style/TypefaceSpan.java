package ui.style;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import androidx.collection.LruCache;

/**
 * A span that changes the typeface of text
 */
public class TypefaceSpan extends MetricAffectingSpan {

    private static LruCache<String, Typeface> typefaceCache = new LruCache<>(5);

    private Typeface typeface;

    /**
     * Load the {@link Typeface} from the assets, or take it from the cache.
     */
    public TypefaceSpan(Context context, String typefaceName) {
        typeface = typefaceCache.get(typefaceName);

        if (typeface == null) {
            this.typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(),
                    String.format("%s", typefaceName));

            // Cache the loaded Typeface
            typefaceCache.put(typefaceName, this.typeface);

        }

    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(typeface);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setTypeface(typeface);
    }
}
