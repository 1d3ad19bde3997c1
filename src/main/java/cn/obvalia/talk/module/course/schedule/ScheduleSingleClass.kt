package cn.obvalia.talk.module.course.schedule

import cn.obvalia.talk.module.course.model.Course

/**
 * Books a single class of a bought course (set by the screen that hosts the course card).
 */
interface ScheduleSingleClass {
    fun schedule(course: Course)
}
