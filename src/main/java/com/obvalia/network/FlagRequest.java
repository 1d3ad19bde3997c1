package com.obvalia.network;

import java.util.Map;

/**
 * A GET or an empty POST. {@code needLogin}: the server answers it only for a signed-in user,
 * whose token DefaultInterceptor sends with every request.
 */
public class FlagRequest extends Request {
    private final boolean post;

    public FlagRequest(String uri, boolean post, Map<String, String> headers, boolean needLogin, ResponseCallback callback) {
        super(uri, headers, callback);
        this.post = post;
    }

    @Override
    protected String method() {
        return post ? "POST" : "GET";
    }

    @Override
    protected String body() {
        return post ? "{}" : null;
    }
}
