/*
 * Holdstamp is the last parameter and defaults to 0, so callers can simply omit it.
 */
package cn.obvalia.talk.module.studyplan.model

data class StudyPlanItem(

        val Holddesc: String?,

        val Tododesc: String?,

        val Todoroute: String?,

        var Holdstamp: Long = 0
)
