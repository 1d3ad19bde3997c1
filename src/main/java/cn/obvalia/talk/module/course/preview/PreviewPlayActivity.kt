/*
 * An activity that never sets a layout. onCreate sends the review id from its intent to the
 * server, then either routes the returned video URL to the player or shows the server's error, and
 * finishes in both cases. open starts it, putting the id under the key that onCreate reads.
 */
package cn.obvalia.talk.module.course.preview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.talk.baseui.utils.BaseServerHelper
import com.obvalia.utils.toast.ToastUtil
import org.json.JSONObject

/**
 * Plays a lesson's review video: asks the server for the review's video
 * ("/kidapi/ugc/curriculm/record/lesson/review/get": no file names the path) and hands it to the
 * video player.
 */
class PreviewPlayActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra reads as review id 0, and that id is still sent.
        val json = JSONObject().put("reviewid", intent.getLongExtra(K_REVIEW_ID, 0))
        BaseServerHelper.getInstance().sendRequest("/kidapi/ugc/curriculm/record/lesson/review/get", json) { task ->
            val url = task.response.data?.optJSONObject("ent")?.optString("videourl")
            // A successful answer with no videourl, or an empty one, also goes to the toast
            // branch.
            if (task.response.success && !url.isNullOrEmpty()) {
                ARouter.getInstance().build("/talk/media/video/play").withString("video_path", url).navigation(this)
            } else {
                ToastUtil.show(task.response.errorMessage())
            }
            finish()
        }
    }

    companion object {
        private const val K_REVIEW_ID = "review_id"

        @JvmStatic
        fun open(context: Context, reviewId: Long) {
            context.startActivity(Intent(context, PreviewPlayActivity::class.java).putExtra(K_REVIEW_ID, reviewId))
        }
    }
}
