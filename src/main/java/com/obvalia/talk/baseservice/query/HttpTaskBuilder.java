package com.obvalia.talk.baseservice.query;

import com.obvalia.network.HttpTask;

import org.json.JSONObject;

/**
 * Builds and sends one request to the app's server: its API path, its JSON and its listener.
 */
public class HttpTaskBuilder {
    private final String path;
    private JSONObject params = new JSONObject();
    private HttpTask.Listener listener;

    public HttpTaskBuilder(String path) {
        this.path = path;
    }

    public HttpTaskBuilder setParams(JSONObject params) {
        this.params = params;
        return this;
    }

    public HttpTaskBuilder setListener(HttpTask.Listener listener) {
        this.listener = listener;
        return this;
    }

    public HttpTask execute() {
        HttpTask task = new HttpTask(path, params, listener);
        task.setTag(tag);
        task.execute();
        return task;
    }

    /** One value of the request's JSON. */
    public HttpTaskBuilder put(String key, Object value) {
        try {
            params.put(key, value);
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    private Object tag;

    /** The request's tag (the screen that sent it). */
    public HttpTaskBuilder setTag(Object tag) {
        this.tag = tag;
        return this;
    }
}
