package cn.htjyb.http;

import android.content.Context;

import com.obvalia.network.NetworkManager;

/**
 * The older HTTP client's entry: it sends through the app's NetworkManager.
 */
public class HttpEngine {
    private static final HttpEngine sInstance = new HttpEngine();
    private NetworkManager networkManager;

    public static HttpEngine instance() {
        return sInstance;
    }

    public void init(Context context, NetworkManager manager) {
        networkManager = manager;
    }
}
