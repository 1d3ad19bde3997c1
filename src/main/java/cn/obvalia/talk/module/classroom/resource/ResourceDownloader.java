/*
 * Keeps one downloader per process, bound to one directory, and maps each URL to a fixed file
 * there. download answers at once on the calling thread when that file already has content.
 * Otherwise it fetches on the network executor into a temporary file, renames it to the final
 * name, and posts success or failure to the main thread. getInstance sets up the default directory
 * when init was never called.
 */
package cn.obvalia.talk.module.classroom.resource;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obvalia.network.NetworkExecutors;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a lesson resource once into the app's cache and gives its local "file://" address;
 * a resource already downloaded is given at once.
 */
public class ResourceDownloader {
    private static ResourceDownloader sInstance;
    private final File dir;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface OnDownloadListener {
        void onSuccess(boolean downloaded, String url, String localUrl);

        void onFail(String url, int status, String errorMsg);
    }

    private ResourceDownloader(File dir) {
        this.dir = dir;
    }

    public static synchronized void init(Context context, String dirPath) {
        if (sInstance == null) {
            // A null path means a "resource" folder in the cache dir; once an instance exists,
            // later init calls change nothing.
            File dir = dirPath == null ? new File(context.getCacheDir(), "resource") : new File(dirPath);
            dir.mkdirs();
            sInstance = new ResourceDownloader(dir);
        }
    }

    public static synchronized ResourceDownloader getInstance() {
        // The math resources reach it before any web page has set it up.
        if (sInstance == null) {
            init(com.obvalia.utils.ContextUtil.getContext(), null);
        }
        return sInstance;
    }

    public void download(String url, OnDownloadListener listener) {
        // The name is the URL's hash code in hex, an underscore, then the URL's last path segment,
        // e.g. ".../img/a.png" gives "<hex>_a.png".
        File file = new File(dir, Integer.toHexString(url.hashCode()) + "_" + new File(url).getName());
        // A missing file has length 0, so only a file with content counts as downloaded; that hit
        // reports downloaded as false and is not posted.
        if (file.length() > 0) {
            listener.onSuccess(false, url, "file://" + file.getAbsolutePath());
            return;
        }
        NetworkExecutors.executor().execute(() -> {
            File tmp = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                int status = connection.getResponseCode();
                // Any status other than 200 fails with that status and the text "http " plus the
                // status.
                if (status != HttpURLConnection.HTTP_OK) {
                    connection.disconnect();
                    mainHandler.post(() -> listener.onFail(url, status, "http " + status));
                    return;
                }
                // The temporary file is in the same folder, so a partial download never carries
                // the final name, which the length check would take as finished.
                tmp = File.createTempFile("dl_", ".tmp", dir);
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                    byte[] buffer = new byte[8192];
                    // read returns -1 at the end of the stream, which stops the copy.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    connection.disconnect();
                }
                // A failed rename goes to the catch, which deletes the temporary file.
                if (!tmp.renameTo(file)) {
                    throw new IOException("rename failed");
                }
                mainHandler.post(() -> listener.onSuccess(true, url, "file://" + file.getAbsolutePath()));
            } catch (Exception e) {
                if (tmp != null) {
                    tmp.delete();
                }
                // Failures without an HTTP status report -1; String.valueOf turns a null message
                // into "null".
                mainHandler.post(() -> listener.onFail(url, -1, String.valueOf(e.getMessage())));
            }
        });
    }
}
