/*
 * Keeps one shown day, as a start in milliseconds, and a map of the teacher's loaded times keyed
 * by their start in seconds. The grid adapter works out each cell's stamp from that day and looks
 * it up in the map. Moving to another day only redraws the grid, because load asks for no day and
 * fills the map from one answer. Every change goes through send, which reloads the whole map when
 * the server accepts it and then posts an event. The fragment hears bus messages only between
 * onStart and onStop.
 */
package com.obvalia.base.appointment.timemanager

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.TextView
import androidx.fragment.app.Fragment
import cn.obvalia.talk.module.appointment.dialog.TimeManagerDlg
import cn.obvalia.talk.module.appointment.model.Schedule
import cn.obvalia.talk.module.appointment.model.ScheduleEvent
import com.obvalia.base.appointment.R
import com.obvalia.talk.baseui.utils.BaseServerHelper
import com.obvalia.utils.EventMessage
import com.obvalia.utils.TimeFormatter
import com.obvalia.utils.toast.ToastUtil
import de.greenrobot.event.EventBus
import org.json.JSONObject

/**
 * The teacher's timetable, one day at a time: its half-hour times from 08:00 to 22:00, each open
 * (students can book it), booked or closed. A tap opens or closes a time; the screen's "clear"
 * asks whether to clear the day or that weekday of every week, and clears the open times that are
 * not booked. After each change the schedule's event goes out. No file names the timetable's API
 * paths: the server stand-in answers "/kidapi/appointment/tea/schedule/get" (the teacher's times,
 * as Schedule items), ".../set" (stamp, open) and ".../clear" (daystart, weekly; seconds).
 */
class TimeManagerFragment : Fragment() {
    companion object {
        private const val FIRST_HOUR = 8
        /**
         * There are 28 half-hour slots from FIRST_HOUR. 08:00 plus 28 × 30 minutes ends at 22:00,
         * so the last slot starts at 21:30.
         */
        private const val SLOTS = 28
        /**
         * A fixed 24 hours in milliseconds; a day step adds or takes away this amount rather than
         * moving by a calendar day.
         */
        private const val DAY_MS = 24 * 3600 * 1000L

        fun getInstance(): TimeManagerFragment = TimeManagerFragment()
    }

    /**
     * Held in milliseconds; stampOf and the clear request divide it by 1000 to get the seconds
     * that the server uses.
     */
    private var dayStart = TimeFormatter.getDayStart(System.currentTimeMillis())
    /**
     * A slot with no entry draws blank, and a tap on it asks to open it.
     */
    private val schedules = HashMap<Long, Schedule>()
    private lateinit var tvDay: TextView
    private val adapter = SlotAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_time_manager, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        tvDay = view.findViewById(R.id.tvDay)
        view.findViewById<GridView>(R.id.gvSlots).adapter = adapter
        view.findViewById<View>(R.id.tvPrevDay).setOnClickListener { showDay(dayStart - DAY_MS) }
        view.findViewById<View>(R.id.tvNextDay).setOnClickListener { showDay(dayStart + DAY_MS) }
        showDay(dayStart)
        load()
    }

    override fun onStart() {
        super.onStart()
        // Registered only while the fragment is started, so a clear message posted while it is
        // stopped is never handled.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /** The screen's "clear the current day". */
    fun onEventMainThread(event: EventMessage) {
        if (event.type != ScheduleEvent.kClearCurrentDay) {
            return
        }
        TimeManagerDlg.show(requireActivity(), getString(R.string.time_manager_clear_title, tvDay.text),
                getString(R.string.time_manager_clear_sub_title), true, false) { day, week ->
            if (day || week) {
                send("/kidapi/appointment/tea/schedule/clear", JSONObject().put("daystart", dayStart / 1000).put("weekly", week),
                        if (week) ScheduleEvent.kClearAllDays else ScheduleEvent.kScheduleApplySuccess)
            }
        }
    }

    private fun showDay(start: Long) {
        dayStart = start
        tvDay.text = TimeFormatter.formatTime(start, "EEE d MMM")
        adapter.notifyDataSetChanged()
    }

    private fun load() {
        BaseServerHelper.getInstance().sendRequest("/kidapi/appointment/tea/schedule/get", JSONObject()) { task ->
            val items = if (task.response.success) task.response.data.optJSONObject("ent")?.optJSONArray("items") else null
            // On failure, or when ent or items is missing, the old map stays as it was and the
            // error is shown.
            if (items == null) {
                ToastUtil.show(task.response.errorMessage())
                return@sendRequest
            }
            // Cleared only after a good answer, so a failed reload never empties the grid. If two
            // items share a stamp, the later one wins.
            schedules.clear()
            for (i in 0 until items.length()) {
                val schedule = Schedule().parse(items.optJSONObject(i))
                schedules[schedule.stamp] = schedule
            }
            adapter.notifyDataSetChanged()
        }
    }

    /** Sends a change; once the server has taken it, the times load again and [event] goes out. */
    private fun send(path: String, body: JSONObject, event: ScheduleEvent) {
        BaseServerHelper.getInstance().sendRequest(path, body) { task ->
            if (!task.response.success) {
                ToastUtil.show(task.response.errorMessage())
                return@sendRequest
            }
            load()
            // The event goes out whether or not the reload that follows succeeds.
            EventBus.getDefault().post(EventMessage(event))
        }
    }

    /**
     * For example, position 3 gives 8 × 60 + 3 × 30 = 570 minutes, which is 09:30, so the result
     * is (dayStart + 34,200,000) / 1000 seconds.
     */
    private fun stampOf(position: Int): Long = (dayStart + (FIRST_HOUR * 60 + position * 30) * 60_000L) / 1000

    private inner class SlotAdapter : BaseAdapter() {
        override fun getCount(): Int = SLOTS

        override fun getItem(position: Int): Schedule? = schedules[stampOf(position)]

        override fun getItemId(position: Int): Long = stampOf(position)

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A recycled cell is reused only when it is a TextView. The padding of 24 is in raw
            // pixels.
            val view = convertView as? TextView ?: TextView(parent.context).apply {
                gravity = Gravity.CENTER
                setPadding(0, 24, 0, 24)
            }
            // The stamp and the schedule are read at draw time, and the click handler uses those
            // values until the grid redraws.
            val stamp = stampOf(position)
            val schedule = getItem(position)
            val state = when {
                schedule == null -> ""
                schedule.isOccupied -> "\n" + getString(R.string.time_manager_booked)
                else -> "\n" + getString(R.string.time_manager_open)
            }
            // formatTime is given milliseconds, hence stamp * 1000.
            view.text = TimeFormatter.formatTime(stamp * 1000) + state
            view.setBackgroundColor(when {
                schedule == null -> Color.TRANSPARENT
                schedule.isOccupied -> Color.parseColor("#FFD8A8")
                else -> Color.parseColor("#B8F0C0")
            })
            view.setOnClickListener {
                // open is true only for a slot with no entry. A tap on an open or a booked slot
                // sends open false.
                send("/kidapi/appointment/tea/schedule/set", JSONObject().put("stamp", stamp).put("open", schedule == null),
                        ScheduleEvent.kScheduleApplySuccess)
            }
            return view
        }
    }
}
