package cn.obvalia.talk.module.classroom.leave

import android.content.Context
import com.obvalia.log.TKLog

/**
 * What happens as a classroom is left: here only the report of the after-class share.
 */
object ExitClassroomOperation {

    /** Reports that the after-class picture was shared. */
    @JvmStatic
    fun reportShareSuccess(context: Context) {
        TKLog.logEvent("after_class_share", "success")
    }
}
