package com.obvalia.talk.baseservice.service

import android.app.Activity
import com.alibaba.android.arouter.facade.template.IProvider
import com.obvalia.log.Param
import org.json.JSONObject

/**
 * Shows the classroom's progress dialog described by JSON ("title", "content", "close", "btns",
 * "cancelOnTouchOutside", "countDownTime"); onClose hears how the user closed it: "type" is
 * "close", "outside" or "button", and a button gives its "index".
 */
interface ClassRoomProgressDialogService : IProvider {
    fun showDialog(activity: Activity, data: JSONObject, onClose: (Param) -> Unit)
}
