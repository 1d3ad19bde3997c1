package com.obvalia.utils.listener

import android.content.Intent

/**
 * A screen that hears the results of its parts: a form inside it hands its outcome over as an
 * activity result (request code, result code, data).
 */
interface ActivityListener {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
