/*
 * Shows the kid's booked lessons from one server list request and lets each lesson be cancelled
 * through the reason screen. load() refills the lessons list that the inner adapter reads. It then
 * updates the empty view and sends the count to the host activity when that activity is a
 * TitleUpdater. load() runs when the view is created, on each cancellation event from the
 * EventBus, and on any activity result while the view exists.
 */
package cn.obvalia.talk.module.appointment.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import cn.htjyb.util.DateUtils
import cn.obvalia.talk.R
import cn.obvalia.talk.module.appointment.CancelSingleClassReasonJuniorActivity
import cn.obvalia.talk.module.appointment.model.AppointmentAction
import com.obvalia.talk.baseui.listener.TitleUpdater
import com.obvalia.talk.baseui.utils.BaseServerHelper
import com.obvalia.utils.EventMessage
import com.obvalia.utils.toast.ToastUtil
import de.greenrobot.event.EventBus
import org.json.JSONObject

/**
 * The kid's booked lessons, soonest first; each can be cancelled. The count goes to the screen's
 * title, and the list reloads after a cancellation.
 */
class JuniorAppointmentFragment : Fragment() {

    private lateinit var listView: ListView
    private lateinit var emptyView: View
    private val lessons = ArrayList<JSONObject>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_junior_appointment, container, false)
        listView = root.findViewById(R.id.lvAppointments)
        emptyView = root.findViewById(R.id.tvEmpty)
        listView.adapter = LessonAdapter()
        // The fragment is unregistered in onDestroyView, so the subscription lasts as long as the
        // view.
        EventBus.getDefault().register(this)
        load()
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    fun onEventMainThread(event: EventMessage) {
        if (event.type == AppointmentAction.kCancelAppointment) {
            load()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result reloads the list, whatever its codes. The check skips the reload once the
        // view is gone, because load() touches listView and emptyView.
        if (view != null) {
            load()
        }
    }

    private fun load() {
        BaseServerHelper.getInstance().sendRequest("/kidapi/appointment/stu/list", JSONObject()) { task ->
            if (!isAdded) {
                return@sendRequest
            }
            if (!task.response.success) {
                ToastUtil.show(task.response.errorMessage())
                return@sendRequest
            }
            val items = task.response.data.optJSONObject("ent")?.optJSONArray("items")
            // The list is cleared only after a successful reply, so a failure keeps the rows
            // already shown; a missing "ent" or "items" leaves the list empty.
            lessons.clear()
            for (i in 0 until (items?.length() ?: 0)) {
                lessons.add(items!!.getJSONObject(i))
            }
            (listView.adapter as BaseAdapter).notifyDataSetChanged()
            emptyView.visibility = if (lessons.isEmpty()) View.VISIBLE else View.GONE
            (activity as? TitleUpdater)?.updateTitle("(${lessons.size})")
        }
    }

    private inner class LessonAdapter : BaseAdapter() {
        override fun getCount() = lessons.size

        override fun getItem(position: Int) = lessons[position]

        /**
         * The lesson's stamp is the row id, and 0 when the field is missing.
         */
        override fun getItemId(position: Int) = lessons[position].optLong("stamp")

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val row = convertView ?: LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_junior_appointment, parent, false)
            val lesson = lessons[position]
            row.findViewById<TextView>(R.id.tvTitle).text = lesson.optString("title")
            // Stamps are in seconds and formatStamp is given milliseconds, so a stamp of
            // 1700000000 is passed as 1700000000000.
            row.findViewById<TextView>(R.id.tvTime).text =
                    DateUtils.formatStamp(parent.context, lesson.optLong("stamp") * 1000) + "  " + lesson.optString("teachername")
            row.findViewById<View>(R.id.tvCancel).setOnClickListener {
                // Each bind sets a new listener that holds this row's lesson, so a recycled row
                // never cancels the lesson it showed before.
                CancelSingleClassReasonJuniorActivity.start(requireActivity(), lesson.optLong("stamp"), 0)
            }
            return row
        }
    }
}
