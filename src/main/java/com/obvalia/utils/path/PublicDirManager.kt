/*
 * Resolves a writable directory path, taken either from StorageManager's app-specific folder or
 * from a sampleapp folder under the external storage root. The first non-null result is cached and
 * then returned for every call, whatever the flag. On failure a toast is posted to the main thread
 * and the caches stay null, so later calls retry.
 */
package com.obvalia.utils.path

import android.content.Context
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.obvalia.utils.R
import java.io.File

object PublicDirManager {
    /**
     * Public root with a trailing slash, such as /storage/emulated/0/sampleapp/; it is non-null
     * only once that folder exists.
     */
    private var rootDir: String? = null
    private var cachedDir: String? = null

    fun getDir(context: Context, usePrivateStorage: Boolean): String? {
        return cachedDir ?: resolveDir(context, usePrivateStorage)
    }

    private fun resolveDir(context: Context, usePrivateStorage: Boolean): String? {
        val dir = if (usePrivateStorage) {
            StorageManager.getDir(context)
        } else {
            createPublicDir(context)
        }
        cachedDir = dir
        return dir
    }

    private fun createPublicDir(context: Context): String? {
        // A cached root skips the filesystem checks and the toast.
        val storageRoot = rootDir ?: run {
            val storageDirectory = Environment.getExternalStorageDirectory()
            if (storageDirectory != null) {
                rootDir = storageDirectory.path
                rootDir = if (storageDirectory.path.endsWith("/")) {
                    "${storageDirectory.path}"
                } else {
                    "${storageDirectory.path}/"
                }
                rootDir = "${rootDir}sampleapp/"
                val dirFile = File(rootDir!!)
                if (!dirFile.exists()) {
                    if (!dirFile.mkdirs()) {
                        rootDir = null
                    }
                }
            } else {
                rootDir = null
            }
            if (rootDir == null) {
                val errorMessage = context.getString(R.string.permission_storage_take_photo)
                showMessageOnMain(context, errorMessage)
            }
            rootDir
        }
        return storageRoot
    }

    private fun showMessageOnMain(context: Context, message: String) {
        // Posting to the main looper lets callers on any thread show the toast, since a toast
        // needs a looper thread.
        Handler(Looper.getMainLooper()).post {
            showToast(context, message)
        }
    }

    private fun showToast(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
