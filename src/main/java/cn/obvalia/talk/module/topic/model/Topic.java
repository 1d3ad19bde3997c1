package cn.obvalia.talk.module.topic.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A topic to talk about with a teacher: its title, its text and how long a talk on it lasts
 * ("duration", seconds).
 */
public class Topic implements Serializable {
    private long id;
    private String title = "";
    private String content = "";
    private int duration;

    public Topic parse(JSONObject json) {
        id = json.optLong("id");
        title = json.optString("title");
        content = json.optString("content");
        duration = json.optInt("duration");
        return this;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public String toString() {
        return title;
    }
}
