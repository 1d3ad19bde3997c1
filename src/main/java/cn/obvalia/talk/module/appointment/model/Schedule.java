/*
 * Holds one bookable time slot read from a JSON object, plus a teacher and courses attached
 * afterwards by setters. parse fills the scalar fields and returns this for chaining. teacher,
 * lesson and course are not read from the JSON and stay null until set. The time helpers treat
 * stamp as seconds and convert it to milliseconds before formatting, and the course getters all go
 * through getCourse, which treats a missing course or one with id 0 as absent.
 */
package cn.obvalia.talk.module.appointment.model;

import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppController;
import cn.obvalia.talk.module.course.model.Course;
import cn.obvalia.talk.module.course.model.CourseDetail;
import cn.obvalia.talk.module.course.model.CourseType;

import com.obvalia.talk.profile.profile.ServicerProfile;
import com.obvalia.utils.TimeFormatter;

import java.io.Serializable;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.json.JSONObject;

public class Schedule implements Serializable {

    /**
     * Source-only marker annotation with no members; it is dropped at compile time and has no
     * effect at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD})
    public @interface ScheduleApplyType {
    }

    private long m_nUserId;

    /**
     * Id of whatever holds the slot; 0 means free, which is what isOccupied tests.
     */
    private long occupyId;

    /**
     * Slot start in seconds, not milliseconds.
     */
    private long stamp;

    private boolean open;

    /**
     * Set only by setCourseInfo and read only by getTitle, separate from lesson, which backs
     * getCourse and everything derived from it.
     */
    private ScheduleCourse course;

    private long kidId;

    private long classId;

    private long lessonId;

    private String tip;

    private boolean weekly;

    private boolean hot;

    private boolean doubleLesson;

    private boolean preset;

    private boolean review;

    private boolean firstLesson;

    private boolean highlight;

    private boolean onlyOfficial;

    private String guideVideo;

    private Course lesson;

    private ScheduleRuleType ruleType;

    private ServicerProfile teacher;

    /**
     * Missing keys take the org.json defaults: 0 for numbers, false for flags and an empty string
     * for text, so an absent uid or occupy reads as 0. It mutates and returns this same instance.
     */
    public Schedule parse(JSONObject jsonObject) {

        this.m_nUserId = jsonObject.optLong("uid");
        this.occupyId = jsonObject.optLong("occupy");
        this.stamp = jsonObject.optLong("stamp");
        open = jsonObject.optBoolean("open");

        kidId = jsonObject.optLong("kid");
        classId = jsonObject.optLong("classid");
        lessonId = jsonObject.optLong("lessonid");
        tip = jsonObject.optString("tip");
        highlight = jsonObject.optBoolean("ishighlight");
        firstLesson = jsonObject.optBoolean("isfirstlesson");
        onlyOfficial = jsonObject.optBoolean("onlyofficial");
        weekly = jsonObject.optBoolean("isweekly");
        hot = jsonObject.optBoolean("ishot");
        doubleLesson = jsonObject.optBoolean("isdouble");
        review = jsonObject.optBoolean("isreview");
        preset = jsonObject.optBoolean("ispreset");
        // A missing rtype is read as 0 and passed to fromValue unchanged.
        ruleType = ScheduleRuleType.fromValue(jsonObject.optInt("rtype"));
        guideVideo = jsonObject.optString("guidevideo");
        return this;
    }

    public String getTimeString() {
        // stamp is multiplied by 1000 to get milliseconds; for example, stamp 90 becomes 90000.
        // getDayOfWeek and getDayStart convert the same way.
        return TimeFormatter.formatTime(this.stamp * 1000, "HH:mm");
    }

    public long getUserId() {
        return m_nUserId;
    }

    public void setUserId(long userId) {
        // Sets the user id only while it is still 0, so a non-zero uid from parse or an earlier
        // call is never overwritten.
        if (this.m_nUserId == 0) {
            this.m_nUserId = userId;
        }
    }

    public boolean isOccupied() {
        return occupyId != 0;
    }

    public long getOccupyId() {
        return occupyId;
    }

    public long getStamp() {
        return stamp;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOccupyId(long schedule) {
        this.occupyId = schedule;
    }

    public boolean isOnlyOfficial() {
        return this.onlyOfficial;
    }

    public boolean isWeekly() {
        return this.weekly;
    }

    public ServicerProfile getTeacher() {
        return teacher;
    }

    public void setTeacher(ServicerProfile servicerProfile) {
        this.teacher = servicerProfile;
    }

    public void setCourse(Course course) {
        this.lesson = course;
    }

    public long getClassId() {
        return classId;
    }

    public long getKidId() { return kidId; }

    public String getGuideVideo() {
        return guideVideo;
    }

    /**
     * @return the course, or null if it is not set or its id is 0
     */
    public Course getCourse() {
        // A course with id 0 is treated the same as no course.
        if (lesson == null || lesson.getId() == 0) {
            return null;
        }
        return lesson;
    }

    public CourseDetail getCourseDetail() {
        return getCourse() != null ? getCourse().getCourseDetail() : null;
    }

    public CourseType getCourseType() {
        // Falls back to kOrdinary when there is no course or the course has no detail.
        return getCourseDetail() != null ? getCourseDetail().getCourseType() : CourseType.kOrdinary;
    }

    public ScheduleRuleType getRuleType() {
        return ruleType;
    }

    public void setRuleType(ScheduleRuleType ruleType) {
        this.ruleType = ruleType;
    }

    public int getDayOfWeek() {
        return TimeFormatter.getDayOfWeek(this.stamp * 1000);
    }

    public long getDayStart() {
        return TimeFormatter.getDayStart(this.stamp * 1000);
    }

    public boolean isCourseActive() {
        // True only with a course whose status value is 1.
        return getCourse() != null && getCourse().getStatus().value() == 1;
    }

    public String getTitle() {
        // A review slot always uses the interview title, whatever course is set; otherwise a null
        // course gives an empty string.
        if (isReview()) {
            return AppController.instance().getString(R.string.interview_lesson_title);
        }
        return (course == null) ? "" : course.getTitle();
    }

    public void setCourseInfo(ScheduleCourse newCourse) {
        this.course = newCourse;
    }

    public long getLessonId() {
        return lessonId;
    }


    /**
     * Prefers the detail name, then the info name, and returns an empty string when neither is
     * available.
     */
    public String getCourseName() {
        if (getCourse() != null) {
            if (getCourse().getCourseDetail() != null) {
                return getCourse().getCourseDetail().getName();
            }
            if (getCourse().getCourseInfo() != null) {
                return getCourse().getCourseInfo().getName();
            }

        }
        return "";
    }

    public String getTip() {
        return tip;
    }

    public boolean isHighlight() {
        return highlight;
    }

    public boolean isFirstLesson() {
        return firstLesson;
    }

    public boolean isHot() {
        return hot;
    }

    public boolean isDouble() {
        return doubleLesson;
    }

    public boolean isReview() {
        return review;
    }

    public boolean isPreset() {
        return preset;
    }
}
