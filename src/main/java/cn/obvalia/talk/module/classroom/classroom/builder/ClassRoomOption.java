/*
 * Holds the lesson id and course type in final fields, set once by the constructor.
 * ClassroomActivityBuilder reads them to launch the classroom route.
 */
package cn.obvalia.talk.module.classroom.classroom.builder;

import cn.obvalia.talk.module.course.model.CourseType;

/**
 * Which classroom to enter: the lesson and its course type.
 */
public class ClassRoomOption {
    private final long lessonId;
    /**
     * The launch passes on this type's value(), not the enum itself.
     */
    private final CourseType courseType;

    public ClassRoomOption(long lessonId, CourseType courseType) {
        this.lessonId = lessonId;
        this.courseType = courseType;
    }

    public long lessonId() {
        return lessonId;
    }

    public CourseType courseType() {
        return courseType;
    }
}
