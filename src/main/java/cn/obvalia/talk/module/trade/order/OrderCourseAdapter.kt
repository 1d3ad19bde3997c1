/*
 * Lists an order's courses as one-line rows of the form "name × lessons", such as "Phonics × 12",
 * using the platform's single-text row layout. setData replaces the list and refreshes the view. A
 * null list gives a count of 0, so no rows are shown.
 */
package cn.obvalia.talk.module.trade.order

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import cn.obvalia.talk.module.trade.order.model.Order

/** The courses of an order, one line each: the name and its lessons. */
class OrderCourseAdapter(private val context: Context, private var courses: List<Order.Course>?) : BaseAdapter() {
    private var rebuy = false

    fun setData(courses: List<Order.Course>?, rebuy: Boolean) {
        this.courses = courses
        this.rebuy = rebuy
        notifyDataSetChanged()
    }

    override fun getCount() = courses?.size ?: 0

    /**
     * getCount is 0 while courses is null, so the list asks for no position and this !! is not
     * reached then.
     */
    override fun getItem(position: Int) = courses!![position]

    override fun getItemId(position: Int) = getItem(position).id

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false)
        val course = getItem(position)
        (view as TextView).text = "${course.name} × ${course.lessonCount}"
        return view
    }
}
