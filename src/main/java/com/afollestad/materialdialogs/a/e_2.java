package com.afollestad.materialdialogs.a;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.util.SimpleArrayMap;

public class e_2 {

    /**
     * Typefaces keyed by font file name; every access holds this map's lock.
     */
    private static final SimpleArrayMap<String, Typeface> a = new SimpleArrayMap<>();

    public static Typeface a(Context context, String font) {
        synchronized (a) {
            if (!a.containsKey(font)) {
                try {
                    Typeface t = Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s", font));
                    a.put(font, t);
                } catch (RuntimeException e) {
                    // A missing asset returns null and is not cached, so later calls retry.
                    return null;
                }
            }
            return a.get(font);
        }
    }
}
