/*
 * Two required non-null strings; unlike Teacher, neither avatar nor name may be null.
 */
package cn.obvalia.talk.module.studyplan.model

data class TeacherInfor(

        val avatar: String,

        val name: String
)
