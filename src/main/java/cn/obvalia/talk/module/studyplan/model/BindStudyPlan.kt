/*
 * Holds a study-plan binding result; every field is nullable, so an instance can still be built
 * when any value is absent.
 */
package cn.obvalia.talk.module.studyplan.model

import java.util.ArrayList

data class BindStudyPlan(val recommendid: Long?,
                         val showreason: Boolean?,
                         val showschedule: Boolean?,
                         val reasonlist: ArrayList<Feedback>?,
                         val scheduleinfo: RecommendationSchedule?)
