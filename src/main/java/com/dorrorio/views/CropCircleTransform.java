/*
 * Implements a Glide Transformation that makes a round image. It takes a bitmap of the needed
 * square size from the pool, or allocates one, and paints the source onto it through a clamped,
 * shifted shader. The result goes back wrapped in a pool-backed resource. The pool is taken from
 * Glide for a context or passed in directly.
 */
package com.dorrorio.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/**
 * Crops the center square of a bitmap and draws it as a circle.
 */
class CropCircleTransform implements Transformation<Bitmap> {

    private BitmapPool bitmapPool;
    final BemeImageView view;


    public CropCircleTransform(BemeImageView view, Context context) {
        this(view, Glide.get(context).getBitmapPool());
    }
    
    public CropCircleTransform(BemeImageView view, BitmapPool pool) {
        this.view = view;
        bitmapPool = pool;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {

        Bitmap source = resource.get();

        // The square's side is the shorter edge, so a 300x200 source gives size 200.
        int size = Math.min(source.getWidth(), source.getHeight());

        // These offsets center the square: for 300x200, x = (300 - 200) / 2 = 50 and y = 0.
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap squared = bitmapPool.get(size, size, Bitmap.Config.ARGB_8888);

        // The pool may hold no free bitmap of this size and config, so a fresh one is allocated.
        if (squared == null) {
            squared = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(squared);
        Paint paint = new Paint();

        BitmapShader shader =
                new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        
        if (x != 0 || y != 0) {
            // source isn't square, move viewport to center
            Matrix matrix = new Matrix();
            // Translating by (-50, 0) puts source pixel (50, 0) at the canvas origin, so the
            // circle samples the middle of the wider side.
            matrix.setTranslate(-x, -y);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        paint.setAntiAlias(true);

        // A radius of size / 2 at the square's center makes the circle touch all four edges,
        // leaving only the corners undrawn.
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        
        return BitmapResource.obtain(squared, bitmapPool);
    }

    @Override
    public String getId() {
        // The id is the same for every instance, whatever view or pool it holds.
        return "CropCircleTransform()";
    }
}
