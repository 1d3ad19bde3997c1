package com.obvalia.talk.baseservice.service

import android.app.Activity
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * The dialog of the stars won in a class (`/talk/service/show_class_room_star`).
 */
interface ClassRoomStarDialogService : IProvider {
    fun showStarDialog(activity: Activity, starCount: Int, onDismiss: () -> Unit)
}
