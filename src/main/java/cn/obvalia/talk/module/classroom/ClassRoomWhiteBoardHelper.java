package cn.obvalia.talk.module.classroom;

import android.view.View;

import com.obvalia.talk.baseui.utils.whiteboard.model.WebPackage;

import cn.obvalia.talk.module.classroom.classroom.whiteboard.manager.WhiteBoardUtils;
import cn.obvalia.talk.module.web.RendaVelWebView;
import cn.obvalia.talk.utils.analytics.Analytics;

/**
 * The web pages of the classroom whiteboard: the web view that shows a downloaded web package,
 * its refresh button, and the package that waits for its download.
 */
public class ClassRoomWhiteBoardHelper {
    /** The board reloads a web page (the refresh button). */
    public interface ClassRoomWhiteBoardCallback {
        void refreshWebBoard(WebPackage pack);
    }

    private RendaVelWebView webView;
    private View refreshView;
    private ClassRoomWhiteBoardCallback callback;
    private WebPackage shown;
    private WebPackage waiting;
    private String tkLogTag = "";

    public void bindViews(RendaVelWebView webView, View refreshView, ClassRoomWhiteBoardCallback callback) {
        this.webView = webView;
        this.refreshView = refreshView;
        this.callback = callback;
        if (refreshView != null) {
            refreshView.setOnClickListener(v -> {
                if (shown != null) {
                    callback.refreshWebBoard(shown);
                }
            });
        }
    }

    public void setTKLogTag(String tag) {
        tkLogTag = tag;
    }

    public void hideWebView() {
        if (webView != null) {
            webView.setVisibility(View.GONE);
        }
        if (refreshView != null) {
            refreshView.setVisibility(View.GONE);
        }
    }

    public void loadWebPackage(WebPackage webPackage) {
        shown = webPackage;
        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(WhiteBoardUtils.getLocalUrl(webPackage.getPath()));
        }
        if (refreshView != null) {
            refreshView.setVisibility(View.VISIBLE);
        }
    }

    /** The package that is being downloaded: it shows when its download ends. */
    public void prepareWebPackage(WebPackage webPackage) {
        waiting = webPackage;
    }

    public void onWebPackageDownloaded(WebPackage webPackage) {
        if (waiting != null && webPackage != null && waiting.getName().equals(webPackage.getName())) {
            waiting = null;
            loadWebPackage(webPackage);
        }
    }

    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }
    }

    public void onResume() {
        if (webView != null) {
            webView.onResume();
        }
    }

    /** The board is left: the page's log goes. */
    public void onUploadClick() {
        if (shown != null) {
            Analytics.log(tkLogTag, "left web page " + shown.getName());
        }
    }
}
