package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

/**
 * Stand-in for Tencent X5's WebResourceRequest: the address asked for.
 */
public interface WebResourceRequest {
    Uri getUrl();
}
