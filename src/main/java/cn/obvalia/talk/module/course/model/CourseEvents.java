package cn.obvalia.talk.module.course.model;

/**
 * Events of the courses.
 */
public enum CourseEvents {
    kEventRefundLesson
}
