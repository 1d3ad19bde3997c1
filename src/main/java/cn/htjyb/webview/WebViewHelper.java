package cn.htjyb.webview;

import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

/**
 * Process-wide WebView set-up.
 */
public class WebViewHelper {

    /**
     * A process other than the main one needs its own WebView data folder: {@code suffix} names
     * it; null keeps the default folder.
     */
    public static void init(Context context, String suffix) {
        if (suffix != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WebView.setDataDirectorySuffix(suffix);
        }
    }
}
