package com.obvalia.callback;

/**
 * A photo as the picture viewer and the share provider take it: its address.
 */
public class PhotoInfo implements java.io.Serializable {
    private String url = "";

    public PhotoInfo() {
    }

    public PhotoInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
