/*
 * Shared stateless click listener: it records the click with AutoClickHelper, then navigates
 * through ARouter to the vice course join route with no arguments.
 */
package cn.obvalia.talk_parent.home.widget

import android.view.View
import cn.htjyb.autoclick.AutoClick
import cn.htjyb.autoclick.AutoClickHelper
import com.alibaba.android.arouter.launcher.ARouter

internal object JoinCourseClickListener : View.OnClickListener {
    @AutoClick
    override fun onClick(v: View?) {
        AutoClickHelper.trackClick(v)
        ARouter.getInstance().build("/junior_appointment/vicecourse/join").navigation()
    }
}
