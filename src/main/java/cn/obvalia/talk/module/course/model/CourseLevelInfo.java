package cn.obvalia.talk.module.course.model;

import org.json.JSONObject;

/**
 * A course level that a student can be set to.
 */
public class CourseLevelInfo {
    private String name;

    public CourseLevelInfo parse(JSONObject json) {
        name = json.optString("name");
        return this;
    }

    public String getName() {
        return name;
    }
}
