/*
 * Ends the rating flow once the submit request finishes. Success shows a confirmation toast and
 * logs an analytics event, while failure stays silent, and both paths call dismiss so the popup
 * queue continues.
 */
package cn.obvalia.talk.module.classroom.leave

import cn.obvalia.talk.R
import cn.obvalia.talk.module.order.operation.OrderOperation
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.talk.baseui.base.BaseApp
import com.xcjk.baselogic.popup.popuplist.PopupManager.OnDialogDismiss
import com.obvalia.utils.toast.ToastUtil

class RatingSubmitCallback(private val dismiss: OnDialogDismiss) : OrderOperation.OnSetEnjoySet {
    override fun onSuccess() {
        ToastUtil.show(R.string.enjoy_set_confirm_tip)
        UMAnalyticsHelper.onEvent(BaseApp.instance(), "Home_Kid_Page", "满意度提交成功")
        dismiss.onDismiss()
    }

    override fun onFailure(msg: String) {
        dismiss.onDismiss()
    }
}
