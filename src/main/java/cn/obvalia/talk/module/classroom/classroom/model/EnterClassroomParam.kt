package cn.obvalia.talk.module.classroom.classroom.model

import cn.obvalia.talk.module.course.model.CourseType

/**
 * What a screen hands on to enter a lesson's classroom: the lesson and its course type.
 */
data class EnterClassroomParam(val lessonId: Long, val courseType: CourseType)
