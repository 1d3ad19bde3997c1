package cn.obvalia.talk.module.classroom.leave

import cn.obvalia.talk.R
import cn.obvalia.talk.module.order.operation.OrderOperation
import cn.obvalia.talk.utils.umeng.UMAnalyticsHelper
import com.xcjk.baselogic.base.BaseApp
import com.xcjk.baselogic.popup.popuplist.OnDialogDismiss
import com.obvalia.talk.baseui.toast.RendavelToastUtils

class RatingSubmitCallback(private val dismiss: OnDialogDismiss) : OrderOperation.OnSetEnjoySet {
    override fun onSuccess() {
        RendavelToastUtils.showToast(R.string.enjoy_set_confirm_tip)
        UMAnalyticsHelper.onEvent(BaseApp.getContext(), "Home_Kid_Page", "满意度提交成功")
        // The toast and event are sent only on success.
        dismiss.onDismiss()
    }

    /**
     * A failed submit closes silently, so the dismiss callback runs on both outcomes.
     */
    override fun onFailure(msg: String) {
        dismiss.onDismiss()
    }
}
