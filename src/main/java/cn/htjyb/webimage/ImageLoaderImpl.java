/*
 * Loads pictures through a file cache in front of ImageLoaders. Each load first decodes the url's
 * cache file and answers at once on a hit. Otherwise it hands the url to ImageLoaders, and that
 * loader's callback writes the result to the file before passing it on. getCachePath gives the
 * file for both the read and the write, so the two agree.
 */
package cn.htjyb.webimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import cn.htjyb.image.ImageLoader;
import cn.htjyb.image.ImageLoaders;

/**
 * The app's {@link ImageLoader}, over {@link ImageLoaders}; a loaded picture is also written to
 * its cache file, and a picture whose cache file stands is read from there.
 */
public class ImageLoaderImpl implements ImageLoader {
    private static final ImageLoaderImpl sInstance = new ImageLoaderImpl();

    public static ImageLoaderImpl getInstance() {
        return sInstance;
    }

    @Override
    public String getCachePath(String url) {
        return ImageLoaders.instance().getCachePath(url);
    }

    @Override
    public void loadImage(String url, ImageView view, int placeholderRes) {
        // Zero means no placeholder, and the view keeps what it shows until the load ends.
        if (placeholderRes != 0) {
            view.setImageResource(placeholderRes);
        }
        // The cast picks the private overload, since a bare null would match both three-argument
        // methods.
        loadImage(url, view, (ImageLoader.OnLoadCompleteListener) null);
    }

    @Override
    public void loadImage(String url, ImageView view, LoadCallback callback) {
        if (callback != null) {
            callback.onLoadStart(url);
        }
        loadImage(url, view, (ImageLoader.OnLoadCompleteListener) callback);
    }

    private void loadImage(String url, ImageView view, OnLoadCompleteListener listener) {
        // A hit is decoded here on the calling thread and reported before this call returns.
        Bitmap cached = readCache(url);
        if (cached != null) {
            view.setImageBitmap(cached);
            if (listener != null) {
                listener.onLoadComplete(true, cached, url);
            }
            return;
        }
        ImageLoaders.instance().display(url, view, (success, bitmap, message) -> {
            // A failed load gives a null bitmap, which writeCache skips, so no file is written for
            // it.
            writeCache(url, bitmap);
            if (listener != null) {
                listener.onLoadComplete(success, bitmap, url);
            }
        });
    }

    @Override
    public void loadImage(String url, OnLoadCompleteListener listener) {
        loadBitmap(url, listener);
    }

    @Override
    public void loadBitmap(String url, OnLoadCompleteListener listener) {
        // Unlike the view path, this calls the listener without a null check, so callers must pass
        // one.
        Bitmap cached = readCache(url);
        if (cached != null) {
            listener.onLoadComplete(true, cached, url);
            return;
        }
        ImageLoaders.instance().load(url, (success, bitmap, message) -> {
            writeCache(url, bitmap);
            listener.onLoadComplete(success, bitmap, url);
        });
    }

    private Bitmap readCache(String url) {
        File file = new File(getCachePath(url));
        return url == null || !file.exists() ? null : BitmapFactory.decodeFile(file.getPath());
    }

    private void writeCache(String url, Bitmap bitmap) {
        if (bitmap == null || url == null) {
            return;
        }
        File file = new File(getCachePath(url));
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 changes nothing and the cache keeps the full
            // picture.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception ignored) {
            // The picture stays in memory; only the cache file is missing.
        }
    }
}
