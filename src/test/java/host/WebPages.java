package host;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.obvalia.talk.baseui.utils.BaseServerHelper;

import standin.server.ServerStandIn;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Test helper: the page engine's part that Robolectric's WebView leaves out. It fetches the last
 * URL that the web view was asked to load, adds it to the history and reports the page's start,
 * title, progress and end to the view's clients, as the engine would.
 */
public class WebPages {

    /** The platform view under an X5 web view. */
    public static WebView platformView(com.tencent.smtt.sdk.WebView view) {
        return (WebView) view.getView();
    }

    public static String load(com.tencent.smtt.sdk.WebView x5) throws IOException {
        WebView view = platformView(x5);
        String url = shadowOf(view).getLastLoadedUrl();
        // The TEST server's host is the server stand-in here, as for the app's own requests.
        String testHost = "https://" + BaseServerHelper.getInstance().getHost();
        String fetched = url.startsWith(testHost) ? ServerStandIn.running().host() + url.substring(testHost.length()) : url;
        HttpURLConnection connection = (HttpURLConnection) new URL(fetched).openConnection();
        String html;
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            html = new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
        Matcher title = Pattern.compile("<title>(.*?)</title>").matcher(html);
        shadowOf(view).pushEntryToHistory(url);
        shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
        if (title.find()) {
            shadowOf(view).getWebChromeClient().onReceivedTitle(view, title.group(1));
        }
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
        return html;
    }
}
