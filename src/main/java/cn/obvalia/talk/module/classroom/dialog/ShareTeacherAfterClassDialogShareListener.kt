package cn.obvalia.talk.module.classroom.dialog

import cn.htjyb.web.WebBridge
import cn.obvalia.talk.common.AppInstances
import cn.obvalia.talk.module.classroom.leave.ExitClassroomOperation
import com.obvalia.data.SocialConfig
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog

/**
 * Ends the after-class share flow: it reports a share only on success, but always closes the
 * dialog and passes the result on.
 */
class ShareTeacherAfterClassDialogShareListener(
    private val dialog: RendaVelDialog?,
    private val dismissed: ShareTeacherAfterClassDialog.OnShareTeacherAfterClassDismissed?,
    private val imageUrl: String?
) : WebBridge.OnShareReturnListener {
    override fun onShareReturn(success: Boolean, shareType: SocialConfig.SocialType?) {
        if (success) {
            ExitClassroomOperation.reportShareSuccess(AppInstances.getInstance().getContext())
        }
        // Runs on failure too, with the success flag and image URL.
        dialog?.dismiss(true)
        dismissed?.onDismissed(success, imageUrl)
    }

    override fun onShareClick(shareType: SocialConfig.SocialType?) {
    }

}
