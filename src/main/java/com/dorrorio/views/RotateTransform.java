/*
 * Glide BitmapTransformation that returns a copy of each input bitmap rotated by a fixed angle
 * given at construction.
 */
package com.dorrorio.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class RotateTransform extends BitmapTransformation {
    
    private float degrees = 0f;
    
    final BemeImageView view;

    public RotateTransform(BemeImageView view, Context context, float degrees) {
        super(context);
        this.view = view;
        this.degrees = degrees;
    }
    

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform,
            int outWidth, int outHeight) {
        
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        
        // The rotation matrix makes the result match the rotated bounds: a 100x50 bitmap turned 90
        // degrees comes back 50x100, with filtering on.
        Bitmap rotated = Bitmap.createBitmap(toTransform, 
                0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);

        return rotated;
    }

    @Override
    public String getId() {
        // Putting the angle in the id keeps rotations distinct, so 90f gives "rotate90.0".
        return "rotate" + degrees;
    }
}
