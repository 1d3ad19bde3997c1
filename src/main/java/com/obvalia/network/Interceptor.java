package com.obvalia.network;

import java.util.Map;

/**
 * Sees each request before it is sent: it may change the headers and returns the URL to send.
 */
public interface Interceptor {
    String intercept(String url, Map<String, String> headers);
}
