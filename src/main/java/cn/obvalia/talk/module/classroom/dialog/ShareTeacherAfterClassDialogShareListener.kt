/*
 * A share callback that reports a successful share. Whether or not the share succeeded, it then
 * dismisses the dialog and gives the dismissed listener the outcome and the image URL. Clicks on a
 * share channel are ignored.
 */
package cn.obvalia.talk.module.classroom.dialog

import cn.htjyb.web.JsonUtils
import com.obvalia.talk.baseui.base.BaseApp
import cn.obvalia.talk.module.classroom.leave.ExitClassroomOperation
import com.obvalia.share.ShareDefines
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog

class ShareTeacherAfterClassDialogShareListener(
    private val dialog: RendaVelDialog?,
    private val dismissed: ShareTeacherAfterClassDialog.OnShareTeacherAfterClassDismissed?,
    private val imageUrl: String?
) : JsonUtils.ShareCallback {
    override fun onShareReturn(success: Boolean, shareType: ShareDefines.ShareChannel?) {
        if (success) {
            ExitClassroomOperation.reportShareSuccess(BaseApp.instance())
        }
        dialog?.dismiss(true)
        dismissed?.onDismissed(success, imageUrl)
    }

    override fun onShareClick(shareType: ShareDefines.ShareChannel?) {
    }

}
