package com.dorrorio.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.dorrorio.clips.ThumbnailLoader;
import com.google.common.collect.Lists;

import java.io.File;
import java.util.List;

/**
 * Image view that loads URLs, local files and bytes through Glide, at the size given by
 * setImageSize, optionally center-cropped and cut to a circle.
 */
public class BemeImageView extends ImageView {

    private int imageWidth;
    private int imageHeight;
    private boolean centerCrop;
    private boolean circle;

    public BemeImageView(Context context) {
        super(context);
    }

    public BemeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BemeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the size images are loaded at, whether they fill it cropped, and whether they are cut to
     * a circle. A view made in code without layout params also takes the size as its own.
     */
    public void setImageSize(int width, int height, boolean centerCrop, boolean circle) {
        this.imageWidth = width;
        this.imageHeight = height;
        this.centerCrop = centerCrop;
        this.circle = circle;
        setScaleType(centerCrop ? ScaleType.CENTER_CROP : ScaleType.FIT_CENTER);
        if (getLayoutParams() == null) {
            setLayoutParams(new ViewGroup.LayoutParams(width, height));
        }
    }

    /**
     * Loads a URL or a local path, rotated by the given degrees. A null URL clears the image.
     */
    public void loadImage(String url, int rotation) {
        if (url == null) {
            clearImage();
            return;
        }
        load(Glide.with(getContext()).load(url), rotation);
    }

    public void loadImage(String url) {
        loadImage(url, 0);
    }

    public void setImageUrl(String url) {
        loadImage(url, 0);
    }

    public void setImageFile(String path) {
        if (path == null) {
            clearImage();
            return;
        }
        load(Glide.with(getContext()).load(new File(path)), 0);
    }

    public void setImageBytes(byte[] bytes, float rotation) {
        if (bytes == null) {
            clearImage();
            return;
        }
        load(Glide.with(getContext()).load(bytes), rotation);
    }

    /**
     * Shows the first frame of a local video and returns it, or null when none could be read.
     */
    public Bitmap loadVideoThumbnail(String path) {
        Glide.clear(this);
        Bitmap bitmap = ThumbnailLoader.getInstance().getThumbnail(path);
        setImageBitmap(bitmap);
        return bitmap;
    }

    /**
     * Cancels any pending load and shows nothing.
     */
    public void clearImage() {
        Glide.clear(this);
        setImageDrawable(null);
    }

    @SuppressWarnings("unchecked")
    private void load(DrawableTypeRequest<?> request, float rotation) {
        List<Transformation<Bitmap>> transformations = Lists.newArrayList();
        if (rotation != 0) {
            transformations.add(new RotateTransform(this, getContext(), rotation));
        }
        if (centerCrop) {
            transformations.add(new CenterCrop(getContext()));
        }
        if (circle) {
            transformations.add(new CropCircleTransform(this, getContext()));
        }
        BitmapRequestBuilder<?, Bitmap> builder = request.asBitmap();
        if (imageWidth > 0 && imageHeight > 0) {
            builder = builder.override(imageWidth, imageHeight);
        }
        if (transformations.size() > 0) {
            builder = builder.transform(transformations.toArray(new Transformation[transformations.size()]));
        }
        builder.into(this);
    }
}
