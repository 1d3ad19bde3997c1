package cn.htjyb.net.http;

import cn.htjyb.http.HttpEngine;

/**
 * The shared HTTP client that the net library's requests use, set once at start.
 */
public class HttpConfig {
    private static HttpConfig sConfig;
    private final HttpEngine client;

    private HttpConfig(HttpEngine client) {
        this.client = client;
    }

    public static void setup(HttpConfig config) {
        sConfig = config;
    }

    public static class Builder {
        private HttpEngine client;

        public Builder client(HttpEngine client) {
            this.client = client;
            return this;
        }

        public HttpConfig build() {
            return new HttpConfig(client);
        }
    }
}
