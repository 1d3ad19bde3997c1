package com.obvalia.network;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Posts a text body to a full URL; the answer is kept as text, and as JSON when it is JSON.
 */
public class TextRequest extends Request {
    private final String body;

    public TextRequest(String url, Map<String, String> headers, String body, ResponseCallback callback) {
        super(url, headers, callback);
        this.body = body;
    }

    @Override
    protected String body() {
        return body;
    }

    @Override
    protected void parse(Response response, String body) {
        response.text = body;
        response.success = true;
        try {
            response.data = new JSONObject(body);
        } catch (JSONException ignored) {
        }
    }
}
