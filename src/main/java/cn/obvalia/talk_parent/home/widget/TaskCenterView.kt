/*
 * Card on the parent home screen showing the current task's description with a star icon and star
 * count, or a completion message, plus a button into the task center. The constructor inflates the
 * layout into this view, onFinishInflate takes the binding, and setData fills it, so setData needs
 * onFinishInflate to have run. setData builds an HTML string, choosing from the description's
 * measured width whether the star goes on a new line, and buildDescription turns it into a
 * Spanned.
 */
package cn.obvalia.talk_parent.home.widget

import android.app.Activity
import android.content.Context
import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.graphics.Rect
import android.support.annotation.RequiresApi
import android.support.constraint.ConstraintLayout
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import cn.obvalia.parent.home.R
import cn.obvalia.parent.home.databinding.ParentHomeViewTaskCenterBinding
import cn.obvalia.talk_parent.home.model.TaskCenterInfo
import com.obvalia.router.Router
import com.obvalia.talk.baseui.utils.SpanHelper
import me.jessyan.autosize.utils.AutoSizeUtils

class TaskCenterView : ConstraintLayout {

    private lateinit var view: View
    private lateinit var mBindingView: ParentHomeViewTaskCenterBinding

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?,
                defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflateView(context)
    }

    @RequiresApi
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int,
                defStyleRes: Int) : super(context, attrs) {
        inflateView(context)
    }

    private fun inflateView(context: Context?) {
        view = LayoutInflater.from(context).inflate(R.layout.parent_home_view_task_center, this)
        // With attachToRoot, inflate returns this view itself, so the tag lands on the card root
        // that the binding is made from.
        view.tag = "layout/parent_home_view_task_center_0"
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        mBindingView = DataBindingUtil.a<ViewDataBinding>(view)!! as ParentHomeViewTaskCenterBinding
    }

    fun setData(taskCenterInfo: TaskCenterInfo) {
        visibility = View.VISIBLE
        // A zero status, a missing task or a task not marked show all fall back to the
        // all-tasks-done message.
        if (taskCenterInfo.status == 0 || taskCenterInfo.taskInfo == null || !taskCenterInfo.taskInfo!!.show) {
            mBindingView.tvTitle.text = "太棒了！已经完成所有任务，快去领取新任务吧～"
        } else {
            try {
                val stringBuffer = StringBuilder()
                val rect = Rect()
                val paint: TextPaint = mBindingView.tvTitle.paint
                taskCenterInfo.taskInfo?.desc?.length?.let {
                    paint.getTextBounds(taskCenterInfo.taskInfo?.desc, 0, it, rect)
                }
                // With 137dp = 137px and 185dp = 185px: a 150px description gives imageCount 1,
                // spaceRight 137 and spaceCenter 185, so neither test below holds and the else
                // branch breaks the line before the star; 200px reaches spaceCenter and stays
                // inline, and 130px gives imageCount 0, spaceCenter 0, also inline.
                val imageCount = rect.width() / AutoSizeUtils.dp2px(context, 137f)
                val spaceRightWidth = AutoSizeUtils.dp2px(context, 137f) + (imageCount - 1) * AutoSizeUtils.dp2px(context, 185f)
                val spaceRight: Int = spaceRightWidth
                val spaceCenter = imageCount * AutoSizeUtils.dp2px(context, 185f)
                val textWidth = rect.width()
                if (spaceRight + 1 > textWidth || spaceCenter <= textWidth) {
                    stringBuffer.append("<font color=\"#434343\">")
                            .append(taskCenterInfo.taskInfo?.desc)
                            .append("</font>")
                            .append(" <img src='${R.drawable.icon_star_60}'> ")
                            .append("<font color=\"#FD9412\">+")
                            .append(taskCenterInfo.taskInfo?.starcnt)
                            .append("</font>")
                } else {
                    stringBuffer.append("<font color=\"#434343\">")
                            .append(taskCenterInfo.taskInfo?.desc)
                            .append("</font><br>")
                            .append(" <img src='${R.drawable.icon_star_60}'> ")
                            .append("<font color=\"#FD9412\">+")
                            .append(taskCenterInfo.taskInfo?.starcnt)
                            .append("</font>")
                }
                mBindingView.tvTitle.text = buildDescription(stringBuffer)
            } catch (e: Exception) {
                mBindingView.tvTitle.text = "太棒了！已经完成所有任务，快去领取新任务吧～"
            }
        }
        mBindingView.tvGo.text = "任务中心"
        mBindingView.tvGo.setOnClickListener {
            // The cast requires the card to sit in an Activity context.
            Router.getInstance().open((context as Activity), "/taskcenter")
        }
        // The no-op listener makes the root clickable, so taps on the card's empty areas are
        // consumed here instead of reaching views beneath it.
        mBindingView.root.setOnClickListener(EmptyClickListener)
    }

    private fun buildDescription(stringBuffer: StringBuilder): Spanned {
        // The getter ignores the src value and always returns the star drawable at its intrinsic
        // size.
        val spanned = Html.fromHtml(stringBuffer.toString(), Html.ImageGetter {
            val drawable = resources.getDrawable(R.drawable.icon_star_60)
            //设置图片宽高
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight )
            drawable
        }, null)

        // Each ImageSpan range also gets a SpanHelper.AlignImageSpan with the same drawable and
        // the argument 1, only when fromHtml returns a SpannableStringBuilder.
        if (spanned is SpannableStringBuilder) {
            for (imageSpan in spanned.getSpans(0, spanned.length, ImageSpan::class.java)) {
                val start = spanned.getSpanStart(imageSpan)
                val end = spanned.getSpanEnd(imageSpan)
                val drawable = imageSpan.drawable
                spanned.setSpan(SpanHelper.AlignImageSpan(drawable, 1), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            }
        }
        return spanned
    }

    private object EmptyClickListener : View.OnClickListener {
        override fun onClick(v: View?) {

        }

    }
}
