/*
 * Bitmap LRU cache that counts size in kilobytes, so the capacity given to the constructor is a
 * kilobyte count.
 */
package com.talralio.sdk.feedback;

import android.graphics.Bitmap;
import android.util.Log;
import android.util.LruCache;

final class BitmapLruCache extends LruCache<String, Bitmap>
{
    BitmapLruCache(final int cacheSize)
    {
        super(cacheSize);
    }

    @Override
    protected int sizeOf(final String key, final Bitmap value)
    {
        return measureBitmap(key, value);
    }

    protected int measureBitmap(String key, Bitmap value)
    {
        // Integer division rounds down, so 4000 bytes counts as 3 KB.
        int sizeKb = value.getByteCount() / 1024;
        Log.d("FeedbackSdk", "Bitmap size is: " + sizeKb);
        return sizeKb;
    }

}
