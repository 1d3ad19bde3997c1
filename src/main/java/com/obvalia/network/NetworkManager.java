/*
 * Runs each request on the caller's thread. For each host attempt it copies the request headers,
 * builds the URL from NetworkConfig, lets every interceptor rewrite URL and headers, then makes
 * the HTTP call and lets the request parse the body. A connection-level IOException moves on to
 * the next host, while an HTTP error status or a read answer ends the loop. Interceptors and the
 * JSON listener are shared by all requests through the single instance.
 */
package com.obvalia.network;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sends the requests over HTTP: the interceptors in the order added, then the call itself, on
 * the next host when one can't be reached.
 */
public class NetworkManager {
    private static final int K_TIMEOUT_MILLIS = 15000;
    private static NetworkManager sInstance;

    /**
     * A copy-on-write list lets interceptors be added while background requests are iterating over
     * it.
     */
    private final List<Interceptor> interceptors = new CopyOnWriteArrayList<>();
    private volatile boolean httpDnsEnabled = true;
    private volatile JsonListener jsonListener;

    public interface JsonListener {
        void onJson(JSONObject json);
    }

    /**
     * One call of a batch (ListRequest).
     */
    public static class Param {
        public final String uri;
        public final JSONObject param;

        public Param(String uri, JSONObject param) {
            this.uri = uri;
            this.param = param;
        }
    }

    /**
     * Lazily creates the one instance; the context is not used.
     */
    public static synchronized NetworkManager instance(Context context) {
        if (sInstance == null) {
            sInstance = new NetworkManager();
        }
        return sInstance;
    }

    public static NetworkManager instance() {
        return instance(null);
    }

    public void setHttpDnsEnabled(boolean enabled) {
        httpDnsEnabled = enabled;
    }

    public void setJsonListener(JsonListener listener) {
        jsonListener = listener;
    }

    public void addInterceptor(Interceptor interceptor) {
        interceptors.add(interceptor);
    }

    /** The URL that a request for url goes to once the interceptors have seen it (a file's download). */
    public String resolve(String url) {
        // The headers that the interceptors fill here are thrown away; only the rewritten URL is
        // returned.
        Map<String, String> headers = new HashMap<>();
        for (Interceptor interceptor : interceptors) {
            url = interceptor.intercept(url, headers);
        }
        return url;
    }

    Request.Response send(Request request) {
        Request.Response response = new Request.Response();
        int hosts = NetworkConfig.hostCount();
        for (int attempt = 0; attempt < hosts; attempt++) {
            // A fresh copy per attempt keeps one attempt's interceptor changes out of the next,
            // and request.headers itself is never changed.
            Map<String, String> headers = new HashMap<>(request.headers);
            // With three init hosts, attempts 0, 1 and 2 go to hosts[0], hosts[1] and hosts[2]; a
            // custom host gives one attempt only.
            String url = NetworkConfig.buildUrl(request.uri, attempt);
            for (Interceptor interceptor : interceptors) {
                url = interceptor.intercept(url, headers);
            }
            try {
                String body = call(url, request.method(), request.body(), headers);
                request.parse(response, body);
                // The listener sees every answer that parsed as JSON, including ones whose "ret"
                // is false.
                if (response.data != null && jsonListener != null) {
                    jsonListener.onJson(response.data);
                }
                return response;
            } catch (HttpError e) {
                // An error status means the server was reached, so the loop ends without trying
                // another host.
                response.fail(e.getMessage());
                return response;
            } catch (IOException e) {
                // The failure is recorded and the loop goes on. If every host fails, the response
                // keeps the last host's error, e.g. "SocketTimeoutException: ...".
                response.fail(e.getClass().getSimpleName() + ": " + e.getMessage());
            }
        }
        return response;
    }

    private static String call(String url, String method, String body, Map<String, String> headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(K_TIMEOUT_MILLIS);
            connection.setReadTimeout(K_TIMEOUT_MILLIS);
            connection.setRequestMethod(method);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            // Any status outside 200–299, e.g. 404 or 500, throws HttpError, which send treats as
            // final.
            if (code / 100 != 2) {
                throw new HttpError("HTTP " + code);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // Reads until the stream ends, buffering the whole body before decoding it as
                // UTF-8.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toString("UTF-8");
            }
        } finally {
            // Runs whether the call succeeded or threw, so each attempt's connection is closed
            // before the next host is tried.
            connection.disconnect();
        }
    }

    /** The server answered, with an error status: no other host is tried. */
    private static class HttpError extends IOException {
        HttpError(String message) {
            super(message);
        }
    }
}
