package com.obvalia.model;

import java.io.Serializable;

/**
 * What the picture viewer shows of a picture: its full url and its thumbnail's.
 */
public class PhotoInfo implements Serializable {
    private final String url;
    private final String thumb;

    public PhotoInfo(String url, String thumb) {
        this.url = url;
        this.thumb = thumb;
    }

    public String getUrl() {
        return url;
    }

    public String getThumb() {
        return thumb;
    }
}
