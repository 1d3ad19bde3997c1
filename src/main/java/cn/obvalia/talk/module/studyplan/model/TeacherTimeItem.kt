/*
 * One time slot with a toggleable selected flag, a fixed start timestamp and an editable schedule
 * time.
 */
package cn.obvalia.talk.module.studyplan.model

data class TeacherTimeItem(var select: Boolean, val startstamp: Long, var scheduleTime: Long)
