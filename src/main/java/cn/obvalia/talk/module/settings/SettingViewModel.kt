package cn.obvalia.talk.module.settings

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.htjyb.ui.widget.XCActionSheet
import cn.obvalia.talk.R
import cn.obvalia.talk.common.AppContext
import cn.obvalia.talk.module.settings.inviter.InviterHelper
import cn.obvalia.talk.utils.app.AppUpdateManager
import cn.obvalia.talk.utils.app.UpdateChecker
import com.obvalia.network.Request
import com.obvalia.talk.baseui.utils.BaseServerHelper
import com.obvalia.talk.baseui.viewmodel.RendaVelViewModel
import com.obvalia.utils.toast.ToastUtil
import org.json.JSONObject

/**
 * The settings screen's data: the user's settings at the server (the default call mode, whether
 * the classroom video switch and the optional settings show), the update check, the inviter and
 * the sign-out.
 */
class SettingViewModel : RendaVelViewModel() {
    private val videoCallMode = MutableLiveData<Boolean>()
    private val classRoomVideoVisible = MutableLiveData<Boolean>()
    private val optionalSettingVisible = MutableLiveData<Boolean>()

    /** True when calls are taken as video calls, false as voice calls. */
    fun getVideoCallMode(): LiveData<Boolean> = videoCallMode

    fun getClassRoomVideoVisible(): LiveData<Boolean> = classRoomVideoVisible

    fun getOptionalSettingVisible(): LiveData<Boolean> = optionalSettingVisible

    /** Loads the user's settings; a failed load leaves the rows as they are. */
    fun loadSettings() {
        BaseServerHelper.getInstance().sendRequest("/base/account/setting/get", JSONObject(), Request.ResponseCallback { task ->
            val ent = if (task.response.success) task.response.data.optJSONObject("ent") else null
            if (ent == null) {
                return@ResponseCallback
            }
            videoCallMode.value = ent.optBoolean("videocall")
            classRoomVideoVisible.value = ent.optBoolean("classroomvideo")
            optionalSettingVisible.value = ent.optBoolean("optional")
        })
    }

    /** Loads the inviter again; the screen's inviter listener (InviterHelper) hears it. */
    fun refresh() {
        InviterHelper.load()
    }

    /** Asks the update check; a new version is offered, and taken, it opens its download. */
    fun checkUpdate(activity: Activity) {
        AppUpdateManager.instance().checkUpdate { isSuccess, hasUpdate, info, error ->
            if (!isSuccess) {
                ToastUtil.show(error)
            } else if (hasUpdate && info != null) {
                AppUpdateManager.instance().showUpdateDialog(activity, info) { confirmed ->
                    if (confirmed) {
                        AppUpdateManager.instance().openDownload(activity, info.url)
                    }
                }
            } else {
                ToastUtil.show(activity.getString(R.string.setting_activity_no_update))
            }
        }
    }

    /** Offers video or voice as the way calls are taken, and saves the choice at the server. */
    fun switchCallMode(activity: Activity) {
        val video = activity.getString(R.string.setting_activity_video_call)
        val voice = activity.getString(R.string.setting_activity_voice_call)
        XCActionSheet.show(activity, arrayListOf(video, voice)) { item ->
            val isVideo = item == video
            BaseServerHelper.getInstance().sendRequest("/base/account/setting/callmode/set",
                    JSONObject().put("videocall", isVideo), Request.ResponseCallback { task ->
                if (task.response.success) {
                    videoCallMode.value = isVideo
                } else {
                    ToastUtil.show(task.response.errorMessage())
                }
            })
        }
    }

    /** Signs out through the account (the screens that need a signed-in user close). */
    fun logout() {
        AppContext.account().logout()
    }
}
