package cn.obvalia.talk.module.course.reserve.purchase.teacher

import cn.obvalia.talk.module.course.model.Course

/**
 * A bought course that has no teacher yet.
 */
object NoTeacherCourse {
    /** Hears a booking asked for a course without a teacher (set by the hosting screen). */
    interface OnNoTeacherCourseListener {
        fun onNoTeacherCourse(course: Course)
    }
}
