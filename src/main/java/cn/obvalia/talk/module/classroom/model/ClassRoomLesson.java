/*
 * Builds a lesson only through parse, which fills every field from the server's JSON, where
 * missing keys become 0, empty text or false. The object is Serializable so it can travel as an
 * Intent extra, which is how the classroom service hands it to the classroom activity. After
 * parsing, only withLevel changes it.
 */
package cn.obvalia.talk.module.classroom.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import cn.obvalia.talk.module.course.model.Course;
import cn.obvalia.talk.module.course.model.CourseType;

/**
 * A lesson as the classroom enters it: its room, its teacher (the owner), the users of the room,
 * the course and its courseware, the start time (ms) and the class kind.
 */
public class ClassRoomLesson implements Serializable {
    private long lessonId;
    private long roomId;
    private long ownerId;
    private long courseId;
    private String courseTitle = "";
    private String title = "";
    private long courseWareId;
    private long level;
    private long chatGroupId;
    private long startTime;
    private int classType;
    private boolean courseVideo;
    /**
     * Stays null when the answer has no "course" object; isOfficialLesson is then false.
     */
    private Course courseInfo;
    /**
     * Filled only by parse; getUserIds returns this same list, not a copy.
     */
    private final ArrayList<Long> userIds = new ArrayList<>();

    /** A lesson from the server's answer ("lesson" of the classroom's info). */
    public static ClassRoomLesson parse(JSONObject json) {
        ClassRoomLesson lesson = new ClassRoomLesson();
        lesson.lessonId = json.optLong("lessonid");
        lesson.roomId = json.optLong("roomid");
        lesson.ownerId = json.optLong("owner");
        lesson.courseId = json.optLong("courseid");
        lesson.courseTitle = json.optString("coursetitle");
        lesson.title = json.optString("title");
        lesson.courseWareId = json.optLong("coursewareid");
        lesson.level = json.optLong("level");
        lesson.chatGroupId = json.optLong("groupid");
        // The seconds from "stamp" become milliseconds, e.g. 1500 becomes 1500000; a missing stamp
        // gives 0.
        lesson.startTime = json.optLong("stamp") * 1000;
        lesson.classType = json.optInt("classtype");
        lesson.courseVideo = json.optBoolean("coursevideo");
        // optJSONObject returns null for a missing key or a non-object value, so only a real
        // object is parsed into a Course.
        JSONObject course = json.optJSONObject("course");
        if (course != null) {
            lesson.courseInfo = new Course().parse(course);
        }
        JSONArray users = json.optJSONArray("users");
        // The null check sits in the loop condition, so a missing "users" array leaves the list
        // empty; entries that are not numbers become 0 through optLong.
        for (int i = 0; users != null && i < users.length(); i++) {
            lesson.userIds.add(users.optLong(i));
        }
        return lesson;
    }

    public long getLessonId() {
        return lessonId;
    }

    public long getRoomId() {
        return roomId;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public long getCourseId() {
        return courseId;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public String getTitle() {
        return title;
    }

    public long getCourseWareId() {
        return courseWareId;
    }

    public long getLevel() {
        return level;
    }

    /** The lesson with the student's level changed to this one. */
    public ClassRoomLesson withLevel(long level) {
        // Changes this instance and returns it, so every holder of the same lesson sees the new
        // level.
        this.level = level;
        return this;
    }

    public long getChatGroupId() {
        return chatGroupId;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getClassType() {
        return classType;
    }

    public boolean isCourseVideo() {
        return courseVideo;
    }

    public Course getCourseInfo() {
        return courseInfo;
    }

    /** The users of the room besides the owner. */
    public List<Long> getUserIds() {
        return userIds;
    }

    public int getUserCount() {
        return userIds.size();
    }

    /**
     * Both official course types count; a lesson without course info never does.
     */
    public boolean isOfficialLesson() {
        return courseInfo != null && (courseInfo.getCourseType() == CourseType.kOfficial
                || courseInfo.getCourseType() == CourseType.kOfficialClass);
    }
}
