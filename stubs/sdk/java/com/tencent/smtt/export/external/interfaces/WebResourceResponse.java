package com.tencent.smtt.export.external.interfaces;

/**
 * Stand-in for Tencent X5's WebResourceResponse: the answer's status.
 */
public interface WebResourceResponse {
    int getStatusCode();

    String getReasonPhrase();
}
