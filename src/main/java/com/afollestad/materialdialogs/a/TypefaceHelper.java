/*
 * Loads a font from the assets' fonts folder by file name and caches the Typeface, so later calls
 * with the same name return the cached object.
 */
package com.afollestad.materialdialogs.a;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.util.SimpleArrayMap;

public class TypefaceHelper {

    private static final SimpleArrayMap<String, Typeface> cache = new SimpleArrayMap<>();

    public static Typeface get(Context context, String font) {
        // The lock on cache keeps concurrent callers from loading or inserting the same font
        // twice.
        synchronized (cache) {
            if (!cache.containsKey(font)) {
                try {
                    Typeface t = Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s", font));
                    cache.put(font, t);
                } catch (RuntimeException e) {
                    // A failed load is not cached, so the next call tries the asset again.
                    return null;
                }
            }
            return cache.get(font);
        }
    }
}
