package com.tencent.smtt.sdk;

/**
 * Stand-in for Tencent X5's DownloadListener: a page's link to a file.
 */
public interface DownloadListener extends android.webkit.DownloadListener {
}
