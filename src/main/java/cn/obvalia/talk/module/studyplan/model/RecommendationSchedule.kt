/*
 * Holds schedule fields and an ArrayList of ScheduleItem; every property is read-only and all but
 * bindsource are nullable.
 */
package cn.obvalia.talk.module.studyplan.model

data class RecommendationSchedule(

        val CloseChans: Int?,

        val backgroudimg: String?,

        val title: String?,

        val edittitle: String?,

        val agreetitle: String?,

        val editroute: String?,

        val bindsource: Int,

        val items: ArrayList<ScheduleItem>?
) {

}
