package com.obvalia.social;

/**
 * The social channels that the app shares to and signs in with.
 */
public class ShareDefines {

    public enum ShareChannel {
        kWeiXin, kQQ
    }
}
