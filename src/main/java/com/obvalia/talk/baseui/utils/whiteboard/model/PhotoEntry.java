package com.obvalia.talk.baseui.utils.whiteboard.model;

import com.obvalia.model.Photo;

/**
 * A page of a courseware or whiteboard: its picture.
 */
public class PhotoEntry {
    public final Photo photo;

    public PhotoEntry(Photo photo) {
        this.photo = photo;
    }
}
