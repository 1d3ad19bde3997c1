package com.obvalia.talk.baseservice.badge;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A badge: its title, description, picture (grey while not received) and how many times the user
 * received it (0: not yet).
 */
public class Badge implements Serializable {
    private String title = "";
    private String description = "";
    private String imageUrl = "";
    private String grayImageUrl = "";
    private int count;

    /** A gained badge's push ("title", "description", "image", "grayimage", "count", one by default). */
    public Badge parse(JSONObject json) {
        title = json.optString("title");
        description = json.optString("description");
        imageUrl = json.optString("image");
        grayImageUrl = json.optString("grayimage", imageUrl);
        count = json.optInt("count", 1);
        return this;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getGrayImageUrl() {
        return grayImageUrl;
    }

    public int getCount() {
        return count;
    }
}
