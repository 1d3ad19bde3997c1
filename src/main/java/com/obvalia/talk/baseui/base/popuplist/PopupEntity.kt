/*
 * Pairs a popup type with the function that shows it on an activity, and orders entities by type
 * alone.
 */
package com.obvalia.talk.baseui.base.popuplist

import android.app.Activity

/**
 * Popup的实体类
 */
data class PopupEntity(@PopupType val type: Int, val function: (activity: Activity, context: PopupContext) -> Unit): Comparable<PopupEntity> {
    /**
     * 根据类型比较
     */
    override fun compareTo(other: PopupEntity): Int = when {
        // Equal types compare as 0 even when the functions differ, so a sorted set keeps one
        // entity per type.
        this.type == other.type -> 0
        this.type < other.type -> -1
        else -> 1
    }

    /**
     * Popup的类型
     */
    @Retention(AnnotationRetention.SOURCE)
    @Target(AnnotationTarget.VALUE_PARAMETER)
    annotation class PopupType {
        companion object
    }
}
