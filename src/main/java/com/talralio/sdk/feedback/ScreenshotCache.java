package com.talralio.sdk.feedback;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.LruCache;

@TargetApi(12)
public class ScreenshotCache
{
    private static LruCache<String, Bitmap> cache;

    static
    {
        // Get the maximum available memory
        final int maxMemory = (int)(Runtime.getRuntime().maxMemory() / 1024);

        // Use 1/10th of the available memory for this memory cache.
        final int cacheSize = maxMemory / 10;

        Log.d("FeedbackSdk", "Screenshot Cache: (maxmem, cachesize) " + maxMemory + "," + cacheSize);

        cache = new BitmapLruCache(cacheSize);
    }

    public static LruCache<String, Bitmap> getCache()
    {
        return cache;
    }
}
