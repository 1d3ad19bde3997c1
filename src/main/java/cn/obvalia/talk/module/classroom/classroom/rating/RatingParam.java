package cn.obvalia.talk.module.classroom.classroom.rating;

import java.io.Serializable;

import cn.obvalia.talk.module.course.model.CourseType;

/**
 * What a rating is about: the teacher, the course's kind, and whether it comes from a classroom.
 */
public class RatingParam implements Serializable {
    private final long teacherId;
    private final CourseType courseType;
    private boolean fromClassRoom;

    public RatingParam(long teacherId, CourseType courseType) {
        this.teacherId = teacherId;
        this.courseType = courseType;
    }

    public void setFromClassRoom(boolean fromClassRoom) {
        this.fromClassRoom = fromClassRoom;
    }

    public long getTeacherId() {
        return teacherId;
    }

    public boolean isFromClassRoom() {
        return fromClassRoom;
    }
}
