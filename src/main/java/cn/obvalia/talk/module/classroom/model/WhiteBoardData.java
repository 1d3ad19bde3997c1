package cn.obvalia.talk.module.classroom.model;

import cn.obvalia.talk.module.course.courseware.CourseWare;
import cn.obvalia.talk.module.course.model.CourseRecord;

import com.obvalia.model.Photo;

import java.util.ArrayList;
import java.util.List;

/**
 * The shared whiteboard of a course call: the course's pictures, the page shown, the course's
 * record (the picture where the lessons stopped) and its courseware.
 */
public class WhiteBoardData {
    private final ArrayList<Photo> pictures = new ArrayList<>();
    private int currentIndex;
    private CourseRecord record;
    private ArrayList<CourseWare> courseWares;

    public ArrayList<Photo> getPictures() {
        return pictures;
    }

    /** The pictures by their addresses; the page goes back to the first. */
    public void setPictures(List<String> urls) {
        pictures.clear();
        for (String url : urls) {
            pictures.add(new Photo(url, url));
        }
        currentIndex = 0;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public CourseRecord getRecord() {
        return record;
    }

    public void setRecord(CourseRecord record) {
        this.record = record;
    }

    public ArrayList<CourseWare> getCourseWares() {
        return courseWares;
    }

    public void setCourseWares(ArrayList<CourseWare> courseWares) {
        this.courseWares = courseWares;
    }
}
