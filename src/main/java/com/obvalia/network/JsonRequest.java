package com.obvalia.network;

import org.json.JSONObject;

import java.util.Map;

/**
 * Posts a JSON body to an API path (or a full URL).
 */
public class JsonRequest extends Request {
    private final JSONObject postData;

    public JsonRequest(String uri, Map<String, String> headers, JSONObject postData, ResponseCallback callback) {
        super(uri, headers, callback);
        this.postData = postData;
    }

    @Override
    protected String body() {
        return postData == null ? "{}" : postData.toString();
    }
}
