/*
 * Shows the teachers of one course, fetched by an OfficialTeacherListQuery with request type 1, in
 * a QueryListView bound to a FilterableTeacherAdapter, and answers the rows' callbacks.
 * newInstance packs the current teacher, course id, request number and source into the arguments,
 * and onCreateView unpacks them into the three fields. onTeacherSelected later reads those fields
 * to build the SelectTeacherObject and to choose between returning an activity result and posting
 * an event before opening the appointment service. A tap on a row opens a chat with the teacher.
 */
package cn.obvalia.talk.module.course.detail.single.official

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.htjyb.ui.widget.queryview.QueryListView
import cn.obvalia.talk.R
import cn.obvalia.talk.module.course.model.CourseEvents
import cn.obvalia.talk.module.course.model.query.OfficialTeacherListQuery
import cn.obvalia.talk.utils.launcher.TeacherChatLauncher
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.talk.baseui.service.AppointmentService
import com.obvalia.talk.profile.profile.ServicerProfile
import com.obvalia.utils.EventMessage
import de.greenrobot.event.EventBus
import java.io.Serializable

/**
 * The teacher picker's second tab: the course's teachers that the user follows. Picking one does
 * what the first tab does: hands it back to the screen that asked (from = 1), else tells the
 * booking (event kEventSelectTeacher) and opens it through the appointment service.
 */
class FavoriteTeacherFragment : Fragment(), FilterableTeacherItem.TeacherSelectListener {
    private var courseId = 0L
    private var requestNumber = 0L
    private var source = 0L

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_favorite_teacher, container, false)
        val current = arguments?.getSerializable("currentTeacher") as? ServicerProfile
        // A missing argument leaves the field 0, since Bundle.getLong returns 0 for an absent key.
        courseId = arguments?.getLong("courseId") ?: 0L
        requestNumber = arguments?.getLong("requestNumber") ?: 0L
        source = arguments?.getLong("from") ?: 0L
        val list = OfficialTeacherListQuery(courseId)
        list.requestType = 1L
        val adapter = FilterableTeacherAdapter(view.context, current, this, list)
        // A nonzero request number switches the rows' button from booking to picking.
        adapter.setRequestMode(requestNumber != 0L)
        val listView = view.findViewById<QueryListView>(R.id.qv_favorite_teachers)
        listView.bindData(list, adapter)
        // The list is bound before it is refreshed, so the rows that load reach this adapter.
        listView.refresh()
        return view
    }

    override fun onTeacherSelected(servicerProfile: ServicerProfile?): Boolean {
        val picked = SelectTeacherObject(servicerProfile, courseId, requestNumber)
        // Without an attached activity nothing happens, and false tells the row the pick was not
        // taken.
        val activity = activity ?: return false
        // Source 1 returns the pick as the extra "selectTeacherObject" with RESULT_OK and closes
        // the activity, so the screen that started this one receives it.
        if (source == 1L) {
            activity.setResult(Activity.RESULT_OK, Intent().putExtra("selectTeacherObject", picked as Serializable))
            activity.finish()
        } else {
            // Any other source broadcasts the pick on the default EventBus first. If the route
            // does not yield an AppointmentService, only the event is sent.
            val event = EventMessage(CourseEvents.kEventSelectTeacher)
            event.setData(picked)
            EventBus.getDefault().post(event)
            (ARouter.getInstance().build("/learning/service/appointment").navigation() as? AppointmentService)
                    ?.openAppointment(activity.application, activity, servicerProfile)
        }
        return true
    }

    override fun onTeacherClicked(servicerProfile: ServicerProfile?) {
        TeacherChatLauncher.launch(context, servicerProfile)
    }

    companion object {
        /**
         * from becomes the source that onTeacherSelected compares with 1, and a requestNumber of 0
         * keeps the rows in booking mode.
         */
        fun newInstance(currentTeacher: ServicerProfile?, courseId: Long, requestNumber: Long, from: Long): FavoriteTeacherFragment {
            val fragment = FavoriteTeacherFragment()
            val arg = Bundle()
            arg.putSerializable("currentTeacher", currentTeacher)
            arg.putLong("courseId", courseId)
            arg.putLong("requestNumber", requestNumber)
            arg.putLong("from", from)
            fragment.arguments = arg
            return fragment
        }
    }
}
