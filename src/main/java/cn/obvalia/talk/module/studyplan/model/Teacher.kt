/*
 * Read-only value type; data class equality compares teaid, name and avatar together.
 */
package cn.obvalia.talk.module.studyplan.model

data class Teacher(

        val teaid: Long?,

        val name: String?,

        val avatar: String?

) {
}
