package com.obvalia.network;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One API call: sent on a background thread; its callback runs on the main thread with
 * {@link #response} filled in.
 */
public abstract class Request {
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public interface ResponseCallback {
        void onTaskFinish(Request task);
    }

    /**
     * The server answers {"ret": true, "ent": ...}, or {"ret": false, "msg": "..."} on an error.
     */
    public static class Response {
        public boolean success;
        public JSONObject data;
        public String text;
        private String error;

        public String errorMessage() {
            return error;
        }

        void fail(String message) {
            success = false;
            error = message;
        }

        void parse(String body) {
            text = body;
            try {
                data = new JSONObject(body);
                success = data.optBoolean("ret");
                if (!success) {
                    error = data.optString("msg");
                }
            } catch (JSONException e) {
                fail("bad answer: " + e.getMessage());
            }
        }
    }

    protected final String uri;
    protected final Map<String, String> headers = new HashMap<>();
    private final ResponseCallback callback;
    public Response response;
    private Object tag;

    protected Request(String uri, Map<String, String> headers, ResponseCallback callback) {
        this.uri = uri;
        if (headers != null) {
            this.headers.putAll(headers);
        }
        this.callback = callback;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    /** "GET" or "POST". */
    protected String method() {
        return "POST";
    }

    /** What is posted; null for none. */
    protected abstract String body();

    /** Reads the server's answer into the response. */
    protected void parse(Response response, String body) {
        response.parse(body);
    }

    public void execute() {
        NetworkExecutors.executor().execute(() -> {
            Response result = NetworkManager.instance().send(this);
            sMainHandler.post(() -> {
                response = result;
                if (callback != null) {
                    callback.onTaskFinish(this);
                }
            });
        });
    }
}
