package cn.obvalia.talk.module.course.courseware;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One courseware of a course (a set of pages for a level): its id, name, course and level.
 */
public class CourseWare implements Serializable {
    private long id;
    private long courseId;
    private long levelId;
    private String name = "";

    /** Reads the server's courseware info; a null object leaves it empty. */
    public CourseWare parse(JSONObject json) {
        if (json != null) {
            id = json.optLong("id");
            courseId = json.optLong("kid");
            levelId = json.optLong("levelid");
            name = json.optString("name");
        }
        return this;
    }

    public long getId() {
        return id;
    }

    public long getCourseId() {
        return courseId;
    }

    public long getLevelId() {
        return levelId;
    }

    public String getName() {
        return name;
    }

    private java.util.ArrayList<com.obvalia.talk.baseui.utils.whiteboard.model.PhotoEntry> photos = new java.util.ArrayList<>();

    /** The courseware's pages, once asked for (empty before). */
    public java.util.ArrayList<com.obvalia.talk.baseui.utils.whiteboard.model.PhotoEntry> getPhotos() {
        return photos;
    }

    public void setPhotos(java.util.ArrayList<com.obvalia.talk.baseui.utils.whiteboard.model.PhotoEntry> photos) {
        this.photos = photos;
    }

    /** The pages of the board (its pictures). */
    public java.util.ArrayList<com.obvalia.talk.baseui.utils.whiteboard.model.PhotoEntry> getPages() {
        return photos;
    }
}
