package com.obvalia.network;

import android.content.Context;
import android.text.TextUtils;

/**
 * The API hosts: a custom host (a debug setting) if one is set, else the hosts given at init, in order, the next
 * one taken when a host can't be reached.
 */
public class NetworkConfig {
    public static final String[] ONLINE_HOSTS = {"m.server.example", "m-bak.server.example", "m-sg.server.example"};
    public static final String[] TEST_HOSTS = {"test.server.example"};
    private static final String K_API_PREFIX = "/klian";

    private static String[] sInitHosts = new String[0];
    private static String sCustomHost;

    public static void init(Context context, String[] initHosts, String[] networkHosts, boolean release) {
        sInitHosts = initHosts;
    }

    public static String getCustomHost() {
        return sCustomHost;
    }

    /**
     * How many hosts a request may try.
     */
    static int hostCount() {
        return TextUtils.isEmpty(sCustomHost) ? Math.max(1, sInitHosts.length) : 1;
    }

    /**
     * The URL of an API path on the host of the given try; a full URL stays as it is.
     */
    static String buildUrl(String uri, int attempt) {
        if (uri.startsWith("http://") || uri.startsWith("https://")) {
            return uri;
        }
        String host = !TextUtils.isEmpty(sCustomHost) ? sCustomHost
                : sInitHosts.length > 0 ? sInitHosts[attempt % sInitHosts.length] : ONLINE_HOSTS[0];
        return "https://" + host + K_API_PREFIX + uri;
    }
}
