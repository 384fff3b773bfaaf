package com.talralio.sdk.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Turns a bitmap into text for a JSON field.
 */
public final class ImageEncoder {

    private ImageEncoder() {
    }

    /**
     * @return the bitmap as a PNG, Base64-encoded on one line
     */
    public static String encode(Bitmap bitmap) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
    }
}
