package com.obvalia.image;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A picture of the app's server: its URL and its thumbnail's.
 */
public class InnerPhoto implements Serializable {
    private final String url;
    private final String thumbUrl;

    public InnerPhoto(String url, String thumbUrl) {
        this.url = url;
        this.thumbUrl = thumbUrl;
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("url", url).put("thumb", thumbUrl);
    }

    public String getUrl() {
        return url;
    }

    public String getThumb() {
        return thumbUrl;
    }
}
