package com.rendavel.rtc.constants

import android.content.Context
import android.view.WindowManager
import com.obvalia.talk.baseui.base.BaseApp

/**
 * The device's turns that the camera's frames must follow: the screen's rotation in degrees, and
 * the offset that a device adds to its sensor's orientation (none known here).
 */
object RotationDevice {

    var cameraOffset = 0

    val screenRotation: Int
        get() = (BaseApp.instance().getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.rotation * 90
}
