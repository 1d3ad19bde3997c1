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
    private int kind;
    private int subkind;

    /**
     * A gained badge's push ("title", "description", "image", "grayimage", "count", one by default;
     * "kind" and "subkind", the certificate that its share page shows).
     */
    public Badge parse(JSONObject json) {
        title = json.optString("title");
        description = json.optString("description");
        imageUrl = json.optString("image");
        grayImageUrl = json.optString("grayimage", imageUrl);
        count = json.optInt("count", 1);
        kind = json.optInt("kind");
        subkind = json.optInt("subkind");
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

    public int getKind() {
        return kind;
    }

    public int getSubkind() {
        return subkind;
    }
}
