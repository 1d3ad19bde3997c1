package com.obvalia.talk.baseui.utils;

import android.net.Uri;

import com.obvalia.network.Interceptor;

import java.util.Map;

/**
 * TEST server mode: every request to the app's server goes to the test host, given as
 * "host[:port]" (the request's scheme is kept) or as "scheme://host[:port]". Other hosts are
 * left alone.
 */
class HostInterceptor implements Interceptor {
    private final String testHost;

    HostInterceptor(String testHost) {
        this.testHost = testHost;
    }

    @Override
    public String intercept(String url, Map<String, String> headers) {
        Uri uri = Uri.parse(url);
        if (!BaseServerHelper.getInstance().getHost().equals(uri.getHost())) {
            return url;
        }
        String base = testHost.contains("://") ? testHost : uri.getScheme() + "://" + testHost;
        String query = uri.getEncodedQuery();
        return base + uri.getEncodedPath() + (query == null ? "" : "?" + query);
    }
}
