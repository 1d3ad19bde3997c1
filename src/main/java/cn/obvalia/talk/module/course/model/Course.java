package cn.obvalia.talk.module.course.model;

import com.obvalia.callback.Teacher;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A bought course (a purchase): its course, owner, type, level, lesson counts, status and teacher.
 * Its detail, when loaded, is the course's page ({@link CourseDetail}).
 */
public class Course implements Serializable {
    /** A purchase's state. */
    public enum Status {
        kNormal(0), kExpired(1), kRefunded(2), kClosed(3);

        private final int value;

        Status(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        public static Status fromValue(int value) {
            for (Status status : values()) {
                if (status.value == value) {
                    return status;
                }
            }
            return kNormal;
        }
    }

    private long id;
    private long purchaseId;
    private long ownerId;
    private String name = "";
    private CourseType courseType = CourseType.kOrdinary;
    private long levelId;
    private int buyType;
    private int totalCount;
    private int remainCount;
    private int reservableCount;
    private Status status = Status.kNormal;
    private long servicerId;
    private Teacher teacher;
    private CourseDetail detail;

    public Course() {
    }

    public Course(long id, String name) {
        this.id = id;
        this.name = name;
    }

    /** Reads the server's purchase ("buyinfo"); a null object leaves the course empty. */
    public Course parse(JSONObject json) {
        if (json == null) {
            return this;
        }
        id = json.optLong("kid", id);
        purchaseId = json.optLong("id");
        ownerId = json.optLong("owner");
        name = json.optString("name", name);
        courseType = CourseType.fromValue(json.optInt("ctype"));
        levelId = json.optLong("levelid");
        buyType = json.optInt("buytype");
        totalCount = json.optInt("total");
        remainCount = json.optInt("remain");
        remainSeconds = json.optInt("remainsecs", remainCount * 60);
        reservableCount = json.optInt("reservable", remainCount);
        status = Status.fromValue(json.optInt("status"));
        servicerId = json.optLong("teaid");
        if (servicerId != 0) {
            teacher = new Teacher(servicerId, 0);
        }
        return this;
    }

    public long getId() {
        return id;
    }

    /** The course's id (the purchase's own is {@link #getPurchaseId()}). */
    public long getCourseId() {
        return id;
    }

    public long getPurchaseId() {
        return purchaseId;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public String getName() {
        return name;
    }

    public CourseType getCourseType() {
        return detail != null ? detail.getType() : courseType;
    }

    public long getLevelId() {
        return levelId;
    }

    public int getBuyType() {
        return buyType;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getRemainCount() {
        return remainCount;
    }

    /** The lessons bought. */
    public int getLessonCount() {
        return totalCount;
    }

    /** The lessons not yet taken. */
    public int getLessonLeft() {
        return remainCount;
    }

    public int getReservableCount() {
        return reservableCount;
    }

    public Status getStatus() {
        return status;
    }

    /** The teacher's id, 0 when the course has none. */
    public long getServicer() {
        return servicerId;
    }

    public Teacher getTeacher() {
        return teacher;
    }

    public CourseDetail getDetail() {
        return detail;
    }

    public void setDetail(CourseDetail detail) {
        this.detail = detail;
    }

    /** The course's page, as {@link #getDetail()}. */
    public CourseDetail getCourseDetail() {
        return detail;
    }

    /** The course's page, as {@link #getDetail()}. */
    public CourseDetail getCourseInfo() {
        return detail;
    }

    /** The lesson time left in seconds ("remainsecs"; else the lessons left as minutes). */
    private int remainSeconds;

    public int getRemainSeconds() {
        return remainSeconds;
    }

    public void setLevelId(long levelId) {
        this.levelId = levelId;
    }

    /** The user whom the row names (a course's member, see CourseMemberSource). */
    public void setTeacher(Teacher teacher) {
        this.teacher = teacher;
    }
}
