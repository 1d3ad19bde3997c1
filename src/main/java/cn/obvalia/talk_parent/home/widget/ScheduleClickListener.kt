/*
 * Shared click listener that records the click and posts a single-class schedule EventMessage on
 * the default EventBus, leaving the response to whatever subscriber handles that message.
 */
package cn.obvalia.talk_parent.home.widget

import android.view.View
import de.greenrobot.event.EventBus
import cn.htjyb.autoclick.AutoClick
import cn.htjyb.autoclick.AutoClickHelper
import cn.obvalia.talk.module.appointment.model.ScheduleType
import com.obvalia.utils.EventMessage

internal object ScheduleClickListener : View.OnClickListener {
    @AutoClick
    override fun onClick(v: View?) {
        AutoClickHelper.trackClick(v)
        EventBus.getDefault().post(EventMessage(ScheduleType.kScheduleSingleClass))
    }
}
