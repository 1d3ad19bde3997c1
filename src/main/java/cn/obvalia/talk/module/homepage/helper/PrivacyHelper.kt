package cn.obvalia.talk.module.homepage.helper

import com.obvalia.talk.baseui.activity.ActivityStack
import com.obvalia.talk.baseui.dialog.CommonDialog
import com.obvalia.talk.baseui.utils.BaseServerHelper
import org.json.JSONObject

/**
 * The teacher's privacy terms gate before the home loads. No file names its API paths, so the
 * server stand-in answers them at "/teacherapi/privacy/get" ("agreed", "title", "content") and
 * "/teacherapi/privacy/agree". Terms not yet agreed show over the screen in front; the home goes
 * on once they are agreed (or when the query fails).
 */
class PrivacyHelper {
    companion object {
        fun checkPrivacy(onAgreed: Runnable) {
            BaseServerHelper.getInstance().sendRequest("/teacherapi/privacy/get", JSONObject()) { task ->
                val ent = if (task.response.success) task.response.data.optJSONObject("ent") else null
                val activity = ActivityStack.topActivity()
                if (ent == null || ent.optBoolean("agreed") || activity == null) {
                    onAgreed.run()
                    return@sendRequest
                }
                CommonDialog.Builder(activity).setCancelable(false).setTitle(ent.optString("title"))
                        .setMessage(ent.optString("content")).setPositiveButton("Agree").setNegativeButton("Disagree")
                        .setOnButtonClickListener { button ->
                            if (button == CommonDialog.DialogButton.kConfirm) {
                                BaseServerHelper.getInstance().sendRequest("/teacherapi/privacy/agree", JSONObject()) {
                                    if (it.response.success) {
                                        onAgreed.run()
                                    }
                                }
                            }
                        }.show()
            }
        }
    }
}
