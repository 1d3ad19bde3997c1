package com.obvalia.talk.baseui.model.share;

import java.io.Serializable;

/**
 * What the server gives for sharing an item into the app's chat: its card picture (JSON).
 */
public class ShareInfo implements Serializable {
    private final String image;

    public ShareInfo(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }
}
