package com.xcjk.baselogic.base

/**
 * The tag of how the app was launched, which the first screen's load report carries once.
 */
object BaseAppHelper {
    private var launchTag = ""

    @JvmStatic
    fun launchTag(): String = launchTag

    @JvmStatic
    fun clearLaunchTag() {
        launchTag = ""
    }

    /** Lets go of what the launch kept. */
    @JvmStatic
    fun release() {
        launchTag = ""
    }
}
