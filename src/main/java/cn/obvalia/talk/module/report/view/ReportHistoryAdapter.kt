/*
 * Binds each report JSONObject of a ReportHistoryItem to an item_report_history row. A null list
 * gives a count of 0, so the adapter can exist before the list does.
 */
package cn.obvalia.talk.module.report.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import cn.obvalia.talk.R
import cn.obvalia.talk.module.report.model.ReportHistoryItem
import com.obvalia.utils.TimeFormatter
import org.json.JSONObject

/** The rows of a student's reports: the date, the lesson and the reason. */
class ReportHistoryAdapter(private val context: Context, private val list: ReportHistoryItem?) : BaseAdapter() {

    override fun getCount() = list?.itemCount() ?: 0

    override fun getItem(position: Int) = list?.itemAt(position)

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_report_history, parent, false)
        // getItem is null only when the list is null, and then getCount is 0, so this line is
        // never reached. The cast holds because ReportHistoryItem's parseItem returns the
        // JSONObject itself.
        val report = getItem(position) as JSONObject
        view.findViewById<TextView>(R.id.text_report_time).text = context.getString(R.string.order_connect_pal_fish_records_item,
                TimeFormatter.formatDate(report.optLong("ct") * 1000, "-"), report.optLong("lessonid"))
        view.findViewById<TextView>(R.id.text_report_reason).text = report.optString("reason")
        return view
    }
}
