package com.obvalia.utils.activity

/** A screen that its pages can hand the back key to. */
interface ActivityCallback {
    fun onBackPressed()
}
