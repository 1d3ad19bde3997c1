/*
 * One reason entry; select is mutable and defaults to false.
 */
package cn.obvalia.talk.module.studyplan.model

data class Feedback(val id: Int?, var text: String?, var select: Boolean = false)
