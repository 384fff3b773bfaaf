/*
 * Runs on AvatarImageManager's single worker thread. The token call is synchronous, so the upload
 * URL and token are ready before any image work starts. The final confirmation is queued
 * asynchronously and goes to AvatarUploadCallback. Any exception in the chain, including a failed
 * parse or decode, is logged with the URI to the crash reporter, and the upload is abandoned.
 */
package com.dorrorio.clips;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;

import com.dorrorio.model.ResponseEmpty;
import com.dorrorio.model.ResponseUserImageToken;
import com.dorrorio.request.ImageTokenGetRequest;
import com.dorrorio.request.ImageUploadTokenRequest;
import com.squareup.okhttp.Response;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Gets an upload token, reads the image, applies its EXIF rotation, re-encodes it as JPEG, uploads
 * the bytes, then confirms with the token.
 */
class AvatarUploadTask implements Runnable {
    final AvatarImageManager owner;
    final Context context;
    final Uri uri;

    AvatarUploadTask(AvatarImageManager owner, Context context, Uri uri) {
        this.owner = owner;
        this.context = context;
        this.uri = uri;
    }

    @Override
    public void run() {
        try {
            ImageTokenGetRequest request = new ImageTokenGetRequest();
            // executeSync does not check the status, so a failed token request only shows up when
            // its fields are read below.
            ResponseUserImageToken response = (ResponseUserImageToken) ApiClient.getInstance().executeSync(request, true, ResponseUserImageToken.class);

            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            // The whole image is buffered in memory in 1024-byte chunks, and the stream is closed
            // even if a read throws.
            int n = 0;
            byte[] bytes = new byte[1024];
            try {
                while ((n = inputStream.read(bytes)) != -1) {
                    buffer.write(bytes, 0, n);
                }
            } finally {
                inputStream.close();
            }
            byte[] imageBytes = buffer.toByteArray();

            String imagePath = AvatarImageManager.getImagePath(context, uri);
            // EXIF is read from a file path, so the URI is resolved separately from the stream
            // above. A missing tag, or a URI with no file path, yields 0, which falls to the default case.
            int orientation = imagePath == null || imagePath.isEmpty() ? 0 : (new ExifInterface(imagePath)).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);

            // decodeByteArray returns null for bytes it cannot decode. The later rotate or
            // compress then throws, and the catch below logs it.
            Bitmap original = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);

            Bitmap rotated = null;
            // A positive postRotate angle turns the image clockwise on screen. So ROTATE_90 (EXIF
            // 6) turns it 90 degrees clockwise to stand upright. Mirrored orientations such as 2
            // or 7 fall to default and are left unchanged.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotated = AvatarImageManager.rotate(original, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotated = AvatarImageManager.rotate(original, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotated = AvatarImageManager.rotate(original, 270);
                    break;
                case ExifInterface.ORIENTATION_NORMAL:
                default:
                    rotated = original;
                    break;
            }

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // JPEG at full quality, the image/jpeg type S3Uploader sends.
            rotated.compress(Bitmap.CompressFormat.JPEG, 100, out);

            // The body is closed straight away because only the status is used. Confirmation is
            // sent only after a 2xx upload; a failed upload ends the task without logging.
            Response upload = S3Uploader.getInstance().uploadBytes(response.getResponse().getUploadUrl(), out.toByteArray(), null);
            upload.body().close();
            if (upload.isSuccessful()) {
                ImageUploadTokenRequest uploadRequest = new ImageUploadTokenRequest(response.getResponse().getUploadToken());
                ApiClient.getInstance().execute(uploadRequest, new AvatarUploadCallback(this, ResponseEmpty.class));
            }
        }
        catch(Exception e) {
            com.crash.reporting.UserIdentityReporter.log("avatarImageUri: " + uri);
            com.crash.reporting.UserIdentityReporter.logException(e);
        }
    }
}
