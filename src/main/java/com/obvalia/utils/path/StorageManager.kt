/*
 * Finds and caches an app-specific storage directory, trying the external files dir first and the
 * internal files dir second. getDir runs the lookup on first use. A found path goes to
 * Util.initDir and is returned from then on. A failure shows a toast and returns null, and the
 * next call retries.
 */
package com.obvalia.utils.path

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.obvalia.utils.R
import com.obvalia.utils.Util
import java.io.File

object StorageManager {
    private var cachedDir: String? = null

    /**
     * Returns the path with a trailing slash, so files becomes files/, if the folder exists or can
     * be created; a null file or a failed mkdirs gives null.
     */
    private fun ensureDir(file: File?): String? {
        return file?.path?.let { initDir ->
            val mainPath = if (initDir.endsWith("/")) {
                initDir
            } else {
                "$initDir/"
            }
            var dirFile = File(mainPath!!)
            if (dirFile.exists() || dirFile.mkdirs()) {
                mainPath
            } else {
                null
            }
        }
    }

    fun getDir(context: Context): String? {
        if (hasStorageDir(context)) {
            return cachedDir
        }
        return null
    }

    private fun hasStorageDir(context: Context): Boolean {
        return if (cachedDir != null) {
            true
        } else {
            initStorageDir(context)
        }
    }

    private fun initStorageDir(context: Context): Boolean {

        // getExternalFilesDir returns null when shared storage is unavailable, which leads to the
        // internal files dir.
        cachedDir = ensureDir(context.getExternalFilesDir(null))

        if (cachedDir == null) {
            cachedDir = ensureDir(context.filesDir)
        }
        cachedDir?.apply {
            Util.initDir(this)
        } ?: run {
            val errorMessage = context.getString(R.string.permission_storage_take_photo)
            showMessageOnMain(context, errorMessage)
        }

        return cachedDir != null
    }

    private fun showMessageOnMain(context: Context, message: String) {
        Handler(Looper.getMainLooper()).post {
            showToast(context, message)
        }
    }

    private fun showToast(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
