/*
 * Resolves a persistent directory path ending in a slash, either from StorageManager or as a
 * .com.example folder under the external storage root. Once a call succeeds, the path is cached
 * and returned whatever isNoDisplay says later. A null result is logged and not kept, so the next
 * call tries again.
 */
package com.obvalia.utils.path

import android.content.Context
import android.os.Environment
import com.obvalia.utils.Logger
import java.io.File

object PersistentDirManager {
    private var cachedDir: String? = null

    fun getDir(context: Context, isNoDisplay: Boolean): String? {
        return cachedDir ?: resolveDir(context, isNoDisplay)
    }

    private fun resolveDir(context: Context, isNoDisplay: Boolean): String? {
        if (isNoDisplay) {
            cachedDir = StorageManager.getDir(context)
            return cachedDir
        } else {
            val file = Environment.getExternalStorageDirectory()
            if (file != null) {
                val mainPath = file.path
                mainPath?.apply {
                    cachedDir = mainPath
                    cachedDir = if (this.endsWith("/")) {
                        "${file.path}"

                    } else {
                        "$cachedDir/"
                    }

                    // For a root of /storage/emulated/0 the path becomes
                    // /storage/emulated/0/.com.example/.
                    cachedDir = "${cachedDir}.com.example/"


                    val dirFile = File(cachedDir)

                    // An existing folder is kept as is; a failed mkdirs clears the path so it is
                    // logged and retried on the next call.
                    if (!dirFile.exists()) {
                        if (!dirFile.mkdirs()) {
                            cachedDir = null
                        }
                    }
                }
            } else {
                cachedDir = null
            }
        }
        if (cachedDir == null) {
            Logger.log("init persistant dir fail")
        }
        return cachedDir
    }

}
