/*
 * The two share channels, held as enum constants.
 */
package com.obvalia.events;

/**
 * The share channels.
 */
public class ShareDefines {

    public enum ShareChannel {
        kWeiXin,
        kWeiXinCircle
    }
}
