package cn.obvalia.talk.module.classroom.model;

import android.app.Activity;

import cn.htjyb.ui.widget.XCProgressHUD;
import cn.obvalia.talk.module.course.api.CourseRemarkApi;
import cn.obvalia.talk.module.course.courseware.CourseWare;
import cn.obvalia.talk.module.course.model.CourseRecord;

import com.obvalia.model.Photo;
import com.obvalia.talk.baseui.utils.whiteboard.model.ControlInfo;
import com.obvalia.talk.baseui.utils.whiteboard.model.DrawLine;
import com.obvalia.talk.baseui.utils.whiteboard.model.PhotoEntry;
import com.obvalia.utils.toast.ToastUtil;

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

    private final ArrayList<DrawLine> drawLines = new ArrayList<>();
    private ControlInfo savedControlInfo;
    private boolean canDrawLines;
    private int courseWareIndex;

    /** The address of the picture shown, or null before the pictures load. */
    public String getImageUrl() {
        return currentIndex < pictures.size() ? pictures.get(currentIndex).getUrl() : null;
    }

    /** The lines drawn on the board so far. */
    public ArrayList<DrawLine> getDrawLines() {
        return drawLines;
    }

    public void addDrawLine(DrawLine line) {
        drawLines.add(line);
    }

    /** The viewport that the teacher last set, or null. */
    public ControlInfo getSavedControlInfo() {
        return savedControlInfo;
    }

    public void setControlInfo(ControlInfo info) {
        savedControlInfo = info;
    }

    /** The whole picture. */
    public ControlInfo getDefaultControlInfo() {
        return new ControlInfo((ControlInfo) null);
    }

    public void setCanDrawLines(boolean canDrawLines) {
        this.canDrawLines = canDrawLines;
    }

    /** The courseware shown (an empty one while the course has none). */
    public CourseWare getCourseWare() {
        return courseWares == null || courseWares.isEmpty() ? new CourseWare() : courseWares.get(courseWareIndex);
    }

    /** Shows another courseware of the course from its page at index; its pages load from the server. */
    public void openCourseWare(Activity activity, CourseWare courseWare, int index) {
        if (courseWares != null && courseWares.contains(courseWare)) {
            courseWareIndex = courseWares.indexOf(courseWare);
        }
        XCProgressHUD.show(activity);
        CourseRemarkApi.requestCourseware(courseWare.getId(), new CourseRemarkApi.CourseWareCallback() {
            @Override
            public void onSuccess(ArrayList<PhotoEntry> pages, boolean enabled) {
                XCProgressHUD.dismiss(activity);
                ArrayList<String> urls = new ArrayList<>();
                for (PhotoEntry page : pages) {
                    urls.add(page.getUrl());
                }
                setPictures(urls);
                currentIndex = Math.max(0, Math.min(index, pictures.size() - 1));
                drawLines.clear();
            }

            @Override
            public void onFailure(String msg) {
                XCProgressHUD.dismiss(activity);
                ToastUtil.show(msg);
            }
        });
    }

    /** Opens the course's courseware before this one; false at the first. */
    public boolean previous(Activity activity) {
        if (courseWares == null || courseWareIndex <= 0) {
            return false;
        }
        openCourseWare(activity, courseWares.get(courseWareIndex - 1), 0);
        return true;
    }

    /** Opens the course's courseware after this one; false at the last. */
    public boolean next(Activity activity) {
        if (courseWares == null || courseWareIndex >= courseWares.size() - 1) {
            return false;
        }
        openCourseWare(activity, courseWares.get(courseWareIndex + 1), 0);
        return true;
    }
}
