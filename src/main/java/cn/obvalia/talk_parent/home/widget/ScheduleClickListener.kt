package cn.obvalia.talk_parent.home.widget

import android.view.View
import c.a.a.c_2
import cn.htjyb.autoclick.AutoClick
import cn.htjyb.autoclick.AutoClickHelper
import cn.obvalia.talk.module.appointment.model.ScheduleType
import com.obvalia.utils.EventMessage

internal object ScheduleClickListener : View.OnClickListener {
    @AutoClick
    override fun onClick(v: View?) {
        AutoClickHelper.trackClick(v)
        // The tap is forwarded only as an EventMessage carrying kScheduleSingleClass, and no
        // screen is opened here.
        c_2.a().d(EventMessage(ScheduleType.kScheduleSingleClass))
    }
}
