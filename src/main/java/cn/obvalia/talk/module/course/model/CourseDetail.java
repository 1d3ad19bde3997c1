/*
 * Holds a course page's fields, filled from a server JSON object by parse and read through
 * getters. teacher and buyInfo are set only through their setters, because parse does not touch
 * them. parse can run again on the same object: the picture and level lists are final and are
 * cleared before refilling, so lists a caller got earlier show the new content. getLevel looks a
 * level up by id among those parsed.
 */
package cn.obvalia.talk.module.course.model;

import com.obvalia.callback.Teacher;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A course as its page shows it: id, title, type, price, pictures, levels (official courses),
 * how many studied it, its teacher and, once bought, the buyer's purchase.
 */
public class CourseDetail implements Serializable {
    private long courseId;
    private long ownerId;
    private String title = "";
    private String description = "";
    private CourseType type = CourseType.kOrdinary;
    private int price;
    private int studentCount;
    private int lessonCount;
    private final ArrayList<String> pictures = new ArrayList<>();
    private final ArrayList<CourseLevel> levels = new ArrayList<>();
    private Teacher teacher;
    /**
     * The buyer's purchase, null until setBuyInfo is called.
     */
    private Course buyInfo;

    /** Reads the server's course info; a null object leaves the detail empty. */
    public CourseDetail parse(JSONObject json) {
        if (json == null) {
            return this;
        }
        // Prefers "kid" and falls back to "id". For example, {"id":5} gives 5, and
        // {"kid":7,"id":5} gives 7.
        courseId = json.optLong("kid", json.optLong("id"));
        ownerId = json.optLong("owner");
        // The title falls back to "name" in the same way, and is empty when neither key is
        // present.
        title = json.optString("title", json.optString("name"));
        description = json.optString("desc");
        type = CourseType.fromValue(json.optInt("ctype"));
        price = json.optInt("price");
        studentCount = json.optInt("studentcn");
        lessonCount = json.optInt("lessoncn");
        // Clearing first keeps a second parse from adding to the old pictures.
        pictures.clear();
        JSONArray photos = json.optJSONArray("pictures");
        for (int i = 0; photos != null && i < photos.length(); i++) {
            pictures.add(photos.optString(i));
        }
        // A missing "scores" array is passed to Score.parseList as null.
        scores = com.obvalia.talk.profile.score.Score.parseList(json.optJSONArray("scores"));
        levels.clear();
        JSONArray levelArray = json.optJSONArray("levels");
        for (int i = 0; levelArray != null && i < levelArray.length(); i++) {
            // A null entry in the array is passed to CourseLevel.parse as it is.
            levels.add(CourseLevel.parse(levelArray.optJSONObject(i)));
        }
        return this;
    }

    public long getCourseId() {
        return courseId;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public String getTitle() {
        return title;
    }

    /** The course's name: its title. */
    public String getName() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public CourseType getType() {
        return type;
    }

    public CourseType getCourseType() {
        return type;
    }

    public int getPrice() {
        return price;
    }

    public int getStudentCount() {
        return studentCount;
    }

    public int getLessonCount() {
        return lessonCount;
    }

    public ArrayList<String> getPictures() {
        return pictures;
    }

    public ArrayList<CourseLevel> getLevels() {
        return levels;
    }

    /** The level with this id; one named "" when the course has none such. */
    public CourseLevel getLevel(long levelId) {
        for (CourseLevel level : levels) {
            if (level.getId() == levelId) {
                return level;
            }
        }
        // An unknown id still returns a level, with that id and an empty name, so callers never
        // get null. The new level is not added to the list.
        return new CourseLevel(levelId, "");
    }

    public Teacher getTeacher() {
        return teacher;
    }

    public void setTeacher(Teacher teacher) {
        this.teacher = teacher;
    }

    public Course getBuyInfo() {
        return buyInfo;
    }

    public void setBuyInfo(Course buyInfo) {
        this.buyInfo = buyInfo;
    }

    private ArrayList<com.obvalia.talk.profile.score.Score> scores = new ArrayList<>();

    /** The course's rating in each category ("scores"). */
    public ArrayList<com.obvalia.talk.profile.score.Score> getScores() {
        return scores;
    }
}
