package com.obvalia.note.model;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A note as its JSON gives it ("ct" in seconds): its text, photos and creation time.
 */
public class Note {
    private String content = "";
    private long createTime;
    private JSONArray photos = new JSONArray();

    public Note parse(JSONObject json) {
        content = json.optString("content");
        createTime = json.optLong("ct") * 1000;
        JSONArray array = json.optJSONArray("photos");
        photos = array == null ? new JSONArray() : array;
        return this;
    }

    public String getContent() {
        return content;
    }

    /** In milliseconds. */
    public long getCreateTime() {
        return createTime;
    }

    public JSONArray getPhotos() {
        return photos;
    }
}
