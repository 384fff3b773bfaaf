package com.dorrorio.clips;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import java.io.IOException;

public class ThumbnailLoader {

    // Singleton.
    private static ThumbnailLoader instance;

    // Construction.
    private ThumbnailLoader(Context context) { }

    public static void init(Context context) {
        instance = new ThumbnailLoader(context);
    }

    public static ThumbnailLoader getInstance() {
        if (instance == null) {
            throw new IllegalStateException();
        }

        return instance;
    }

    private Bitmap extractFrame(String url) throws IOException {
        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        try {
            metadataRetriever.setDataSource(url);

            // The time is in microseconds; with OPTION_NEXT_SYNC, 1 µs selects the first sync
            // frame at or after the start. The result may be null.
            Bitmap bitmap = metadataRetriever.getFrameAtTime(1, MediaMetadataRetriever.OPTION_NEXT_SYNC);
            Log.d("###############", "Put bitmap for clip: " + url);
            return bitmap;
        } finally {
            // Releasing in finally frees the retriever even when setDataSource throws.
            metadataRetriever.release();
        }
    }

    /**
     * url must be non-null; startsWith runs outside the try, so a null url throws.
     */
    public Bitmap getThumbnail(String url) {
        Bitmap bitmap = null;

        if (url.startsWith("file://")) {
            Log.d("###############", "Removing file prefix for: " + url);
            url = url.replace("file://", "");
        }

        try {
            bitmap = extractFrame(url);
        } catch (Exception e) {
            Log.d("###############", "Couldn't find bitmap for clip: " + url);
            bitmap = null;
        }

        return bitmap;
    }
}
