package cn.obvalia.talk.module.homework

import android.app.Activity
import android.content.Context
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants

/**
 * Where a homework done in a class session is opened: the classroom's builder route, with the
 * session and where it was opened from.
 */
object HomeworkHelper {
    interface HomeworkRouter {
        fun route(context: Context, classId: Long, sessionId: Long, from: Int)
    }

    @JvmField
    val router = object : HomeworkRouter {
        override fun route(context: Context, classId: Long, sessionId: Long, from: Int) {
            RouterConstants.openRoute(context as? Activity, "/talk/service/classroom/builder",
                Param().put("classId", classId).put("sessionId", sessionId).put("from", from))
        }
    }
}
