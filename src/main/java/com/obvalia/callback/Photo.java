package com.obvalia.callback;

import android.content.Context;

import java.io.Serializable;

/**
 * A picture of a course, by its address; its id is the address. A locked picture is not shared.
 */
public class Photo implements Serializable {
    private final String url;
    private boolean locked;

    public Photo(String url) {
        this.url = url;
    }

    public String getId() {
        return url;
    }

    public String getUrl() {
        return url;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /** The picture as the picture viewer takes it. */
    public PhotoInfo toPhotoInfo(Context context) {
        return new PhotoInfo(url);
    }
}
