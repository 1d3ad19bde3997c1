package com.obvalia.image;

import com.obvalia.model.Photo;

/**
 * A picture of the app's server: its URL and its thumbnail's.
 */
public class InnerPhoto extends Photo {

    public InnerPhoto(String url, String thumbUrl) {
        super(url, thumbUrl);
    }
}
