package cn.obvalia.talk.module.course.model;

import org.json.JSONObject;

/**
 * A course category: its id and name.
 */
public class CourseCategoryModel {
    private long id;
    private String name = "";

    /** A null object leaves the category empty. */
    public CourseCategoryModel parse(JSONObject json) {
        if (json != null) {
            id = json.optLong("id");
            name = json.optString("name");
        }
        return this;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
