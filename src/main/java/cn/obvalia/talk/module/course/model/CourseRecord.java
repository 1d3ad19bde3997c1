package cn.obvalia.talk.module.course.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * Where a course's lessons stopped: the id of the picture last shown ("recordinfo").
 */
public class CourseRecord implements Serializable {
    private String id = "";

    /** A null object leaves the record empty. */
    public CourseRecord parse(JSONObject json) {
        if (json != null) {
            id = json.optString("pictureid");
        }
        return this;
    }

    public String getId() {
        return id;
    }
}
