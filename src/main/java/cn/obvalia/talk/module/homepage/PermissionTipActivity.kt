/*
 * Shows a permission explanation screen and reports back to whoever opened it. initViews sets a
 * white back icon. For parent users it also swaps the first tip text and hides the camera
 * permission row. The confirm button tracks the click, sets RESULT_OK and closes the screen.
 */
package cn.obvalia.talk.module.homepage

import android.app.Activity
import android.view.View

import cn.htjyb.autoclick.AutoClick
import cn.htjyb.autoclick.AutoClickHelper
import cn.obvalia.talk.R
import cn.obvalia.talk.databinding.ActivityPermissionTipBinding

import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.talk.baseui.base.BaseApp
import com.obvalia.talk.baseui.viewmodel.RendaVelViewModel

@Route(path = "/talk/homepage/activity/permission/tip", name = "摄像头权限和麦克风权限确认页面")
class PermissionTipActivity: BaseBindingActivity<RendaVelViewModel, ActivityPermissionTipBinding>() {
    override fun getLayoutResId(): Int {
        return R.layout.activity_permission_tip
    }

    override fun initViews() {
        with(mBindingView) {
            nabNav.setBackImageDrawable(resources.getDrawable(R.drawable.base_nav_back_new_white))
            if (BaseApp.isParent()) {
                tvTip1.text = getString(R.string.parent_permission_tip_tip)
                // For parent accounts the camera row is set to GONE, so it takes no layout space
                // instead of leaving a blank gap.
                rlCameraPermission.visibility = View.GONE
            }
        }
    }

    override fun registerListeners() {
        mBindingView.tvConfirm.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(view: View) {
                AutoClickHelper.trackClick(view)
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
    }
}
