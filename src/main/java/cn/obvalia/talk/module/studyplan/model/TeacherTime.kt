/*
 * Groups a mutable list of time slots under one start timestamp.
 */
package cn.obvalia.talk.module.studyplan.model

import java.util.ArrayList

data class TeacherTime(val startexecstamp: Long, var items: ArrayList<TeacherTimeItem>)
