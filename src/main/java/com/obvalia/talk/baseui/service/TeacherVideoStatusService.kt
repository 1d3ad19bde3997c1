package com.obvalia.talk.baseui.service

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * 判断老师是否有视频状态
 */
interface TeacherVideoStatusService : IProvider {

    /**
     * 查询老师的视频状态
     * teacherId: 老师ID
     * callback: 第一个参数是查询是否成功，第二个参数是老师的视频播放状态
     */
    fun queryVideoStatus(teacherId: Long, callback: (success: Boolean, state: Int) -> Unit)
}
