/*
 * Queues avatar uploads on a single background thread, so they run one at a time in submission
 * order. It also supplies the image helpers that the upload task uses: rotating a bitmap, and
 * resolving a content URI to a file path so EXIF can be read. init must run before getInstance.
 * For path lookup, a document URI on KitKat or later goes through the documents provider id. Any
 * other URI has its DATA column queried directly.
 */
package com.dorrorio.clips;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AvatarImageManager {
    private static AvatarImageManager instance;
    private ExecutorService executor;

    private AvatarImageManager() {
        this.executor = Executors.newSingleThreadExecutor();
    }

    public static void init() {
        instance = new AvatarImageManager();
    }

    public static AvatarImageManager getInstance() {
        if (instance == null) throw new IllegalStateException();
        return instance;
    }

    /**
     * Returns at once. The task waits behind any earlier upload and catches its own exceptions.
     */
    public void upload(Context context, Uri uri) {
        executor.submit(new AvatarUploadTask(this, context, uri));
    }

    /**
     * Returns a new bitmap, filtered for smoother output. At 90 or 270 degrees the width and
     * height swap, so a 400x300 image becomes 300x400.
     */
    public static Bitmap rotate(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Resolves the file system path of an image uri.
     */
    public static String getImagePath(Context context, Uri uri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            return queryDocumentPath(context, uri);
        } else {
            return queryDataPath(context, uri);
        }
    }

    public static String queryDataPath(Context context, Uri uri) {
        String[] filePathColumn = { MediaStore.Images.Media.DATA };
        ContentResolver cr = context.getContentResolver();

        Cursor imageCursor = cr.query(uri, filePathColumn, null, null, null);
        String imagePath = null;
        // An empty cursor leaves imagePath null. Like the "" from queryDocumentPath, the upload
        // task treats that as having no EXIF orientation.
        if (imageCursor.moveToFirst()) {
            int columnIndex = imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            imagePath = imageCursor.getString(columnIndex);
        }
        imageCursor.close();

        return imagePath;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String queryDocumentPath(Context context, Uri uri) {
        String id = DocumentsContract.getDocumentId(uri);
        // Document ids look like type:id, so image:42 gives imageId 42. An id without a colon,
        // as the downloads provider gives, names no media row, so there is no path.
        String[] tokens = id.split(":");
        if (tokens.length < 2) {
            return "";
        }
        String imageId = tokens[1];
        String[] column = {MediaStore.Images.Media.DATA};
        String sel = MediaStore.Images.Media._ID + "=?";
        Cursor cursor = context.getContentResolver().
                query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, sel, new String[]{ imageId }, null);
        String path = "";
        // If no media row has this id, moveToFirst fails and the method returns "".
        int columnIndex = cursor.getColumnIndex(column[0]);
        if (cursor.moveToFirst()) {
            path = cursor.getString(columnIndex);
        }
        cursor.close();
        return path;
    }
}
