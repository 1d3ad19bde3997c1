/*
 * Sits between a request and its callback and holds the path only for the log line, which reads
 * "request <path> failed: <message>". Successful answers pass through untouched.
 */
package com.obvalia.talk.baseui.utils.request;

import com.obvalia.network.Request;
import com.obvalia.utils.Logger;

/**
 * Logs a failed call with its path before the caller's callback sees it.
 */
public class ResponseAdapter implements Request.ResponseCallback {
    private final String uri;
    private final Request.ResponseCallback callback;

    public ResponseAdapter(String uri, Request.ResponseCallback callback) {
        this.uri = uri;
        this.callback = callback;
    }

    @Override
    public void onTaskFinish(Request task) {
        if (!task.response.success) {
            Logger.log("request " + uri + " failed: " + task.response.errorMessage());
        }
        // A null callback is allowed: a failure is still logged, and the request goes nowhere
        // else.
        if (callback != null) {
            callback.onTaskFinish(task);
        }
    }
}
