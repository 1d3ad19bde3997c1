package com.obvalia.talk.baseui.utils.whiteboard.model;

import com.obvalia.model.Photo;

import java.io.Serializable;

/**
 * One page that the board shows: a picture (its photo, with the audio that goes with it).
 */
public class PhotoEntry implements Serializable {
    private final Photo photo;

    private PhotoEntry(Photo photo) {
        this.photo = photo;
    }

    /** The page of a picture by its url and its thumbnail's. */
    public static PhotoEntry create(String url, String thumbUrl) {
        return new PhotoEntry(new Photo(url, thumbUrl));
    }

    public static PhotoEntry fromPhoto(Photo photo) {
        return new PhotoEntry(photo);
    }

    public Photo getPhoto() {
        return photo;
    }

    public String getUrl() {
        return photo.getUrl();
    }

    public String getAudioUrl() {
        return photo.getAudio();
    }
}
