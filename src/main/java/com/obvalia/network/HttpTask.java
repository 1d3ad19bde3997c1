package com.obvalia.network;

import org.json.JSONObject;

/**
 * A JSON request whose listener reads the server's answer as {@link #result}.
 */
public class HttpTask extends JsonRequest {

    public interface Listener {
        void onTaskFinish(HttpTask task);
    }

    /** The answer (the same as response), filled in before the listener runs. */
    public Response result;

    public HttpTask(String uri, JSONObject params, Listener listener) {
        super(uri, null, params, task -> {
            HttpTask self = (HttpTask) task;
            self.result = task.response;
            if (listener != null) {
                listener.onTaskFinish(self);
            }
        });
    }
}
