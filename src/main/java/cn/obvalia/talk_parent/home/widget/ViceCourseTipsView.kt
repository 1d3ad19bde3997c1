/*
 * Compound view that shows the remaining and bookable vice-course hours. It is set up like
 * TobeClassView: initView inflates and tags the layout, onFinishInflate binds it, and setTips runs
 * after that. setTips sets the text and decides whether the arrow and the whole view are shown.
 */
package cn.obvalia.talk_parent.home.widget

import android.content.Context
import android.databinding.DataBindingUtil
import android.support.annotation.RequiresApi
import android.support.constraint.ConstraintLayout
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import cn.obvalia.parent.home.R
import cn.obvalia.parent.home.databinding.ViewViceCourseTipsBinding

/**
 * 卫星课tips
 */
class ViceCourseTipsView : ConstraintLayout {

    private lateinit var rootView: View
    private lateinit var binding: ViewViceCourseTipsBinding

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    @RequiresApi
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs) {
        initView(context)
    }

    private fun initView(context: Context?) {
        rootView = LayoutInflater.from(context).inflate(R.layout.parent_home_view_vice_course_tips, this)
        // data binding looks up the layout by this tag
        rootView.tag = "layout/parent_home_view_vice_course_tips_0"
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        binding = DataBindingUtil.bind(rootView)!!
    }

    fun setTips(bookable: Int?, remaining: Int?) {
        // Html.fromHtml renders the font tag, so the bookable count appears in its own colour.
        binding.tvTips.text = Html.fromHtml("能力提升课剩余${remaining}课时，<font color=\"#ff5534\">${bookable}</font>课时可预约")
        // Null and zero are treated alike; the arrow shows only when at least one hour is
        // bookable.
        if (bookable == null || bookable == 0) {
            binding.ivGo.visibility = View.GONE
        } else {
            binding.ivGo.visibility = View.VISIBLE
        }
        // The view is hidden only when both counts are null or zero. For example, bookable 0 and
        // remaining 2 keeps it visible without the arrow, and a click still opens the join page.
        if ((bookable == null || bookable == 0) && (remaining == null || remaining == 0)) {
            visibility = View.GONE
        } else {
            visibility = View.VISIBLE
            // The listener is attached only on the visible path; once set, it stays even if a
            // later call hides the view.
            binding.root.setOnClickListener(JoinCourseClickListener)
        }
    }
}
