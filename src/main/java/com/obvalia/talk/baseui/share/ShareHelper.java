package com.obvalia.talk.baseui.share;

/**
 * What a share sends.
 */
public class ShareHelper {
    /** A web page (link with title and picture) or the picture alone. */
    public enum MediaType {
        kWebPage, kImage
    }
}
