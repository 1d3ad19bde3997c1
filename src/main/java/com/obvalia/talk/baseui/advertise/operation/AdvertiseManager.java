package com.obvalia.talk.baseui.advertise.operation;

import com.obvalia.talk.baseui.advertise.model.Advertise;

/**
 * The teacher home's advertise. No file names its API path, so none loads and the listener is
 * not called.
 */
public class AdvertiseManager {

    public interface Listener {
        void onLoaded(Advertise advertise);
    }

    public static void loadAdvertise(Listener listener) {
    }
}
