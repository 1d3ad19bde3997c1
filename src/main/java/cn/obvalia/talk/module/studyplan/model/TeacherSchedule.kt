/*
 * Holds a teacher id, a start timestamp defaulting to 0, and an editable name and avatar.
 */
package cn.obvalia.talk.module.studyplan.model

data class TeacherSchedule(val Teaid: Long?, val Beginstamp: Long = 0, var name: String?, var avatar: String?)
