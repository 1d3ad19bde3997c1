/*
 * Groups a StudyPlanItem list under a Teaid; only Schedulestamp has a default, 0.
 */
package cn.obvalia.talk.module.studyplan.model

data class StudyPlan(

        var Schedulestamp: Long = 0,

        val Teaid: Long?,

        var name: String?,

        var avatar: String?,

        val Lessonschedulelist: List<StudyPlanItem>?
)
