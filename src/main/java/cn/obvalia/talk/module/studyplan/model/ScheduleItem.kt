/*
 * Mutable schedule entry; stamp defaults to 0, but skipping it needs named arguments.
 */
package cn.obvalia.talk.module.studyplan.model

data class ScheduleItem(

        val teaid: Long?,

        var stamp: Long = 0,

        var avatar: String?,

        var teachername: String?,

        var title: String?
)
