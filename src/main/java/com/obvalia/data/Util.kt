package com.obvalia.data

/**
 * Helpers of the event reports.
 */
object Util {
    /** The report's values from key, value pairs: buildParams("a", 1, "b", "x"). */
    @JvmStatic
    fun buildParams(vararg keyValues: Any?): HashMap<String, Any?> {
        val params = HashMap<String, Any?>()
        for (i in 0 until keyValues.size - 1 step 2) {
            params[keyValues[i].toString()] = keyValues[i + 1]
        }
        return params
    }
}
