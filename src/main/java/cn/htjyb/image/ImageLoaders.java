package cn.htjyb.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.obvalia.network.NetworkExecutors;
import com.obvalia.network.NetworkManager;
import com.obvalia.picture.PictureManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads pictures from the network into image views, keeping them in PictureManager's memory.
 */
public class ImageLoaders {
    private static final ImageLoaders sInstance = new ImageLoaders();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ImageLoaders instance() {
        return sInstance;
    }

    public void init(Context context) {
        PictureManager.instance().clear();
    }

    /**
     * The view shows the picture once it has loaded; a failed load leaves the view as it was.
     */
    public void display(String url, ImageView view) {
        display(url, view, (success, bitmap, message) -> {
        });
    }

    /** Told when a load ends: the picture, or a message on failure. */
    public interface OnLoadCompleteListener {
        void onLoadComplete(boolean success, Bitmap bitmap, String message);
    }

    /**
     * As {@link #display(String, ImageView)}; the listener hears how the load ended, on the main
     * thread.
     */
    public void display(String url, ImageView view, OnLoadCompleteListener listener) {
        if (TextUtils.isEmpty(url)) {
            listener.onLoadComplete(false, null, "no url");
            return;
        }
        view.setTag(url);
        Bitmap cached = PictureManager.instance().get(url);
        if (cached != null) {
            view.setImageBitmap(cached);
            listener.onLoadComplete(true, cached, null);
            return;
        }
        fetch(url, (success, loaded, error) -> {
            if (loaded != null && url.equals(view.getTag())) {
                view.setImageBitmap(loaded);
            }
            listener.onLoadComplete(success, loaded, error);
        });
    }

    /**
     * Loads the picture without a view; the listener hears how the load ended, on the main thread.
     */
    public void load(String url, OnLoadCompleteListener listener) {
        Bitmap cached = TextUtils.isEmpty(url) ? null : PictureManager.instance().get(url);
        if (TextUtils.isEmpty(url) || cached != null) {
            mainHandler.post(() -> listener.onLoadComplete(cached != null, cached, cached != null ? null : "no url"));
            return;
        }
        fetch(url, listener);
    }

    /**
     * Downloads the picture on a background thread (from where the network's interceptors send a
     * request for it: the TEST server's host goes to the test host) and keeps it in memory; the
     * listener hears how it went on the main thread.
     */
    private void fetch(String url, OnLoadCompleteListener listener) {
        NetworkExecutors.executor().execute(() -> {
            Bitmap bitmap = null;
            String error = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(NetworkManager.instance().resolve(url)).openConnection();
                try (InputStream in = connection.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                error = e.getMessage();
            }
            if (bitmap != null) {
                PictureManager.instance().put(url, bitmap);
            }
            Bitmap loaded = bitmap;
            String failure = bitmap != null ? null : (error != null ? error : "not a picture");
            mainHandler.post(() -> listener.onLoadComplete(loaded != null, loaded, failure));
        });
    }

    /** The file where a loaded picture is kept. */
    public String getCachePath(String url) {
        return com.obvalia.utils.PathManager.instance().cacheDir() + java.io.File.separator + "img_" + Integer.toHexString(String.valueOf(url).hashCode());
    }

    /** As {@link #display(String, ImageView)}, the placeholder shown until the picture comes. */
    public void display(String url, ImageView view, int placeholderResId) {
        view.setImageResource(placeholderResId);
        display(url, view);
    }
}
