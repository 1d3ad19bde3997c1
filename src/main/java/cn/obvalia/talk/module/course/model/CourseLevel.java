/*
 * Holds one course level's id and name, built either directly or from a JSON object through parse;
 * it implements Serializable, so it can be stored in a Bundle or Intent as a whole.
 */
package cn.obvalia.talk.module.course.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One level of an official course: its id and name.
 */
public class CourseLevel implements Serializable {
    private long id;
    private String name;

    public CourseLevel(long id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * A missing key gives id 0 or an empty name, because optLong and optString fall back to those
     * defaults instead of throwing.
     */
    public static CourseLevel parse(JSONObject json) {
        return new CourseLevel(json.optLong("id"), json.optString("name"));
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
