package com.rendavel.junior.utils

import cn.obvalia.talk.common.AppContext

/**
 * The home's stored switches.
 */
object MainSPConstants {
    private const val K_HOME_GUIDE = "main_home_guide_enabled"

    /** Whether the home's booking guide may show (on until switched off). */
    @JvmStatic
    fun isHomeGuideEnabled() = AppContext.preferences().getBoolean(K_HOME_GUIDE, true)
}
