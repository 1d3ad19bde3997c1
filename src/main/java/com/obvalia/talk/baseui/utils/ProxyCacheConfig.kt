package com.obvalia.talk.baseui.utils

import android.content.Context
import com.e.a.f
import java.io.File
import java.math.BigInteger
import java.security.MessageDigest

/**
 * Where the video cache proxy keeps its files, and what it names them: the MD5 of the URL, with
 * the URL's extension.
 */
object ProxyCacheConfig : f.FileNameGenerator {

    fun getCacheDir(context: Context): File = File(context.cacheDir, "video-cache")

    override fun generate(url: String): String {
        val md5 = BigInteger(1, MessageDigest.getInstance("MD5").digest(url.toByteArray())).toString(16).padStart(32, '0')
        val path = url.substringBefore('?')
        val extension = path.substringAfterLast('/').substringAfterLast('.', "")
        return if (extension.isEmpty() || extension.length > 4) md5 else "$md5.$extension"
    }
}
