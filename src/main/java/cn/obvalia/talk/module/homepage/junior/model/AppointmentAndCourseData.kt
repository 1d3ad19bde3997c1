/*
 * Groups the pieces of one homepage load into a single value. Each nullable section may be null
 * when that part is missing, but isOfficialStudent must always be supplied.
 */
package cn.obvalia.talk.module.homepage.junior.model

import cn.obvalia.talk.module.course.model.list.CourseList
import cn.obvalia.talk.module.homework.HomeworkList

data class AppointmentAndCourseData(val recentAppointment: RecentAppointment?,
                                    val voiceCourseData: ViceCourseData?,
                                    val courseList: CourseList?,
                                    val homeworkList: HomeworkList?,
                                    val trialCardData: TrialCardData?,
                                    val isOfficialStudent: Boolean)
