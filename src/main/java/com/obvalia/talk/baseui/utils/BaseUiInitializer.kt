package com.obvalia.talk.baseui.utils

import android.support.v7.app.AppCompatDelegate

/**
 * The base UI's process-wide set-up: vector drawables from resources on every Android version.
 */
object BaseUiInitializer {

    fun init() {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }
}
