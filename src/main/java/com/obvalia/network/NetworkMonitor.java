/*
 * Answers whether the device has a connected active network, using the connectivity service
 * fetched once in init.
 */
package com.obvalia.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device is online, read from the connectivity service.
 */
public class NetworkMonitor {
    private static final NetworkMonitor sInstance = new NetworkMonitor();
    private ConnectivityManager connectivity;

    public static NetworkMonitor getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Before init runs, or with no active network, this returns false.
     */
    public boolean isConnected() {
        NetworkInfo info = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
