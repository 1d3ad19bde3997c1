package com.xcjk.baselogic.whiteboard.model;

import com.obvalia.image.InnerPhoto;

/**
 * One page of a courseware: its picture.
 */
public class InnerContent {
    private final InnerPhoto photo;

    public InnerContent(InnerPhoto photo) {
        this.photo = photo;
    }

    public InnerPhoto getPhoto() {
        return photo;
    }
}
