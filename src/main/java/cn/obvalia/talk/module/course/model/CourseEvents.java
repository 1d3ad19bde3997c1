package cn.obvalia.talk.module.course.model;

/**
 * Events of the courses.
 */
public enum CourseEvents {
    kEventRefundLesson,
    /** A teacher was picked for a booking (data: the pickers' SelectTeacherObject). */
    kEventSelectTeacher
}
