/*
 * Lists the kinds of problem from a list of JSONObjects, showing each one's "name" in a
 * view_item_country row. The list is held by reference, so changes to it show after
 * notifyDataSetChanged.
 */
package cn.obvalia.talk.module.report.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import cn.obvalia.talk.R
import org.json.JSONObject

/** The kinds of lesson problem to pick from: one name a row. */
class ReportTypeAdapter(private val context: Context, private val types: ArrayList<JSONObject>) : BaseAdapter() {

    override fun getCount() = types.size

    override fun getItem(position: Int) = types[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // The cast needs view_item_country's root to be a TextView. A kind with no name shows
        // empty text.
        val view = (convertView ?: LayoutInflater.from(context).inflate(R.layout.view_item_country, parent, false)) as TextView
        view.text = types[position].optString("name")
        return view
    }
}
