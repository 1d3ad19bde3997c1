package cn.obvalia.talk.module.web

/**
 * Pages that close the web screen when they start to load: each entry is a URL prefix.
 */
object UrlInterceptorManager {
    val prefixes: MutableList<String> = mutableListOf()

    fun checkIntercept(url: String?): Boolean = url != null && prefixes.any { url.startsWith(it) }
}
