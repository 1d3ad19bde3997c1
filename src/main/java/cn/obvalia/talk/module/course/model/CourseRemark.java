package cn.obvalia.talk.module.course.model;

import org.json.JSONObject;

/**
 * The teacher's remark on a courseware page: its text.
 */
public class CourseRemark {
    private long id;
    private String text = "";

    public CourseRemark parse(JSONObject json) {
        if (json != null) {
            id = json.optLong("id");
            text = json.optString("text");
        }
        return this;
    }

    public String getText() {
        return text;
    }
}
