/*
 * Resolves ColorStateList and Drawable resources for a Context. On API 23 and later, colors go
 * straight to the framework. Below that, a static per-Context cache is checked first, keyed by
 * resource id and valid only for the configuration it was stored under. If that misses, XML color
 * state lists are inflated and cached, and anything else falls back to ContextCompat. Drawables
 * always go through AppCompatDrawableManager. All cache reads and writes hold cacheLock.
 */
package appcompat.res;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.core.content.ContextCompat;

import androidx.core.content.res.ColorStateListInflaterCompat;

import java.util.WeakHashMap;

public final class AppCompatResources {

   /**
    * Retrieve a standard Android {@link ColorStateList}.
    */
   public static ColorStateList getColorStateList(Context context, int resId) {
      // On API 23 and later the framework resolves themed color state lists itself, so the cache
      // and the inflater are skipped.
      if (Build.VERSION.SDK_INT >= 23) {
         return context.getColorStateList(resId);
      }

      final ColorStateList cachedColorStateList = getCachedColorStateList(context, resId);
      if (cachedColorStateList != null) {
         return cachedColorStateList;
      }

      final ColorStateList colorStateList = inflateColorStateList(context, resId);
      if (colorStateList != null) {
         addColorStateListToCache(context, resId, colorStateList);
         return colorStateList;
      }

      // Plain color values and failed inflations both end here with ContextCompat.getColorStateList.
      return ContextCompat.getColorStateList(context, resId);
   }

   public static Drawable getDrawable(Context context, int resId) {
      return AppCompatDrawableManager.get().getDrawable(context, resId);
   }

   private static ColorStateList inflateColorStateList(Context context, int resId) {
      // A plain color value has no XML to parse, so returning null sends the caller to the
      // ContextCompat fallback.
      if (isColorResource(context, resId)) {
         return null;
      }

      final Resources r = context.getResources();
      final XmlResourceParser xml = r.getXml(resId);

      try {
         return ColorStateListInflaterCompat.createFromXml(r, xml, context.getTheme());
      } catch (Exception e) {
         // Do not crash if we cannot find ColorStateList but fall back to the framework instead
         Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework", e);
      } finally {
         // Runs on both success and failure, so the parser is closed either way.
         xml.close();
      }

      return null;
   }

   /**
    * One reusable TypedValue per thread, so isColorResource neither allocates on each call nor
    * shares a TypedValue across threads.
    */
   private static final ThreadLocal<TypedValue> typedValueCache = new ThreadLocal<>();

   /**
    * Weak keys let a Context be collected while it still has entries. Each value maps resource ids
    * to cached lists.
    */
   private static final WeakHashMap<Context, SparseArray<ColorStateListEntry>> colorCache =
         new WeakHashMap<>(0);
   private static final Object cacheLock = new Object();

   private static ColorStateList getCachedColorStateList(Context context, int resId) {
      synchronized (cacheLock) {
         final SparseArray<ColorStateListEntry> entries = colorCache.get(context);
         if (entries != null && entries.size() > 0) {
            final ColorStateListEntry entry = entries.get(resId);
            if (entry != null) {
               // A cached list is valid only for the configuration it was built under. On a
               // mismatch the entry is dropped and null is returned, so the caller inflates again
               // and stores a fresh entry.
               if (entry.configuration.equals(context.getResources().getConfiguration())) {
                  return entry.colorStateList;
               } else {
                  // Configuration changed: remove the entry
                  entries.remove(resId);
               }
            }
         }
      }
      return null;
   }

   private static void addColorStateListToCache(Context context, int resId,
                                                ColorStateList cs) {
      synchronized (cacheLock) {
         SparseArray<ColorStateListEntry> entries = colorCache.get(context);
         if (entries == null) {
            entries = new SparseArray<>();
            colorCache.put(context, entries);
         }
         // The configuration is read at insertion time and stored with the list for the check in
         // getCachedColorStateList.
         entries.append(resId, new ColorStateListEntry(
               cs, context.getResources().getConfiguration()));
      }
   }

   private static boolean isColorResource(Context context, int resId) {
      final Resources r = context.getResources();
      final TypedValue value = getTypedValue();
      // resolveRefs is true, so references are followed and a color reached through another
      // resource is tested by its final type.
      r.getValue(resId, value, true);
      return value.type >= TypedValue.TYPE_FIRST_COLOR_INT
            && value.type <= TypedValue.TYPE_LAST_COLOR_INT;
   }

   private static class ColorStateListEntry {

      final ColorStateList colorStateList;

      final Configuration configuration;

      ColorStateListEntry(ColorStateList colorStateList, Configuration conf) {
         this.colorStateList = colorStateList;
         this.configuration = conf;
      }
   }

   private static TypedValue getTypedValue() {
      TypedValue tv = typedValueCache.get();
      if (tv == null) {
         tv = new TypedValue();
         typedValueCache.set(tv);
      }
      return tv;
   }
}
