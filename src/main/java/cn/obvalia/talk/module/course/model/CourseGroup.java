package cn.obvalia.talk.module.course.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A course group (a "subject"): its id, title, cover picture and the page that its cover opens.
 */
public class CourseGroup implements Serializable {
    private long id;
    private String title = "";
    private String coverUrl = "";
    private String url = "";

    public CourseGroup() {
    }

    /** The group of its JSON text; an unreadable text gives an empty group. */
    public CourseGroup(String json) {
        try {
            parseJson(new JSONObject(json));
        } catch (JSONException ignored) {
        }
    }

    public CourseGroup parseJson(JSONObject json) {
        if (json != null) {
            id = json.optLong("id");
            title = json.optString("title");
            coverUrl = json.optString("cover");
            url = json.optString("url");
        }
        return this;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getUrl() {
        return url;
    }
}
