package cn.obvalia.talk.module.course.detail.single.official

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.obvalia.talk.R
import com.obvalia.talk.baseui.utils.list.QueryList
import com.obvalia.talk.profile.profile.ServicerProfile

/**
 * The rows of the teacher search: the picker's rows ([FilterableTeacherAdapter]) with the searched
 * text marked in the names; the button picks the teacher, a tap on the row opens the chat.
 */
class TeacherAdapter(context: Context, list: QueryList, current: ServicerProfile?, listener: TeacherSelectListener) :
        FilterableTeacherAdapter(context, current, object : FilterableTeacherItem.TeacherSelectListener {
            override fun onTeacherSelected(servicerProfile: ServicerProfile?) = listener.onSelect(servicerProfile)
            override fun onTeacherClicked(servicerProfile: ServicerProfile?) = listener.onChat(servicerProfile)
        }, list) {

    interface TeacherSelectListener {
        fun onSelect(servicerProfile: ServicerProfile?): Boolean
        fun onChat(servicerProfile: ServicerProfile?)
    }

    private var key = ""

    /** A serial booking (several lessons): the button picks rather than books. */
    fun setSerialEnabled(enabled: Boolean) {
        setRequestMode(enabled)
    }

    fun search(key: String) {
        this.key = key
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = super.getView(position, convertView, parent)
        val name = view.findViewById<TextView>(R.id.tv_teacher_name)
        val start = name.text.toString().indexOf(key, ignoreCase = true)
        if (key.isNotEmpty() && start >= 0) {
            val marked = SpannableString(name.text)
            marked.setSpan(ForegroundColorSpan(Color.rgb(0xff, 0xa0, 0x00)), start, start + key.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            name.text = marked
        }
        return view
    }
}
