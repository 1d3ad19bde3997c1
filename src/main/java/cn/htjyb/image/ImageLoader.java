package cn.htjyb.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * The app's picture loader (AppContext.getImageLoader()): pictures from the network into views or
 * bitmaps, kept in memory and in a cache file.
 */
public interface ImageLoader {

    /** Told when a load ends, on the main thread: the picture, or success false. */
    interface OnLoadCompleteListener {
        void onLoadComplete(boolean success, Bitmap bitmap, String url);
    }

    /** Also told when a load starts. */
    interface LoadCallback extends OnLoadCompleteListener {
        void onLoadStart(String url);

        /** A load that failed with a reason (the loader of the build tells it by onLoadComplete). */
        default void onLoadFailed(String url, String reason) {
        }

        /** A load that was given up. */
        default void onLoadCanceled(String url) {
        }
    }

    /** The file where the picture of the url is kept once it has loaded. */
    String getCachePath(String url);

    /** Shows the picture in the view; the placeholder stands there until it has loaded. */
    void loadImage(String url, ImageView view, int placeholderRes);

    void loadImage(String url, ImageView view, LoadCallback callback);

    /** Loads the picture without a view. */
    void loadImage(String url, OnLoadCompleteListener listener);

    void loadBitmap(String url, OnLoadCompleteListener listener);
}
