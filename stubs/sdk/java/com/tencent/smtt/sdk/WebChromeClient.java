package com.tencent.smtt.sdk;

import android.net.Uri;

/**
 * Stand-in for Tencent X5's WebChromeClient (the X5 SDK is replaced here: its start reaches
 * Tencent's servers): what the page tells its screen, from the platform WebView's client.
 */
public class WebChromeClient {

    /** What a page's file input asks for. */
    public abstract static class FileChooserParams {
        public abstract boolean isCaptureEnabled();

        public abstract String[] getAcceptTypes();
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        uploadMsg.onReceiveValue(null);
    }

    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
        return false;
    }
}
