/*
 * Renders a homepage top card whose layout and click handling depend on TopCardData.cardType. The
 * constructors inflate the card layout, onFinishInflate looks up the child views, and
 * setTopCardData then picks either a centered layout with a pulsing action icon (type 2) or a tip
 * layout with title, subtitle and action text (other types), styles types 1 and 3, and hides the
 * card for any other type. The pulse animator is shared between setTopCardData and setAnimating,
 * which lets a caller pause and resume it, and it runs only while the action icon is visible.
 */
package cn.obvalia.talk.module.homepage.junior.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.obvalia.utils.DisplayUtils
import cn.htjyb.autoclick.AutoClick
import cn.htjyb.autoclick.AutoClickHelper
import cn.obvalia.talk.R
import cn.obvalia.talk.module.homepage.junior.model.TopCardData
import cn.obvalia.talk.utils.analytics.Analytics
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.talk.baseui.utils.FileOpenHelper

class HomepageTopCard : FrameLayout {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        initViews()
    }

    /**
     * These stay null until onFinishInflate fills them, which is why every access below uses a
     * safe call.
     */
    private var tipContainer: ViewGroup? = null
    private var centerContainer: ViewGroup? = null
    private var centerTitle: TextView? = null
    private var title: TextView? = null
    private var subTitle: TextView? = null
    private var centerSubTitle: TextView? = null
    private var actionText: TextView? = null
    private var actionIcon: ImageView? = null
    /**
     * Holds the icon pulse built for the latest type-2 card; it is canceled on each new
     * setTopCardData call and by setAnimating(false).
     */
    private var cardAnimator: AnimatorSet? = null

    private fun initViews() {
        // Inflated with this as the root, so the card layout's views become children of this
        // FrameLayout and can be found by id in onFinishInflate.
        LayoutInflater.from(context).inflate(R.layout.homepage_view_top_card, this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        tipContainer = findViewById(R.id.rlTopCardTipContainer)
        centerContainer = findViewById(R.id.rlTopCardCenterContainer)
        title = findViewById(R.id.tvTitle)
        centerTitle = findViewById(R.id.tvCenterTitle)
        subTitle = findViewById(R.id.tvSubTitle)
        centerSubTitle = findViewById(R.id.tvCenterSubTitle)
        actionText = findViewById(R.id.tvAction)
        actionIcon = findViewById(R.id.ivAction)
    }

    @SuppressLint("ObjectAnimatorBinding")
    fun setTopCardData(topCardData: TopCardData) {
        // Stops any pulse left running by a previous type-2 card before the reference may be
        // replaced; an infinite animator that is no longer referenced could not be stopped later.
        cardAnimator?.cancel()
        if (topCardData.cardType == 2) {
            centerContainer?.visibility = VISIBLE
            tipContainer?.visibility = GONE
            actionIcon?.visibility = VISIBLE
            // In the centered layout the upper text shows subTitle and the lower one shows title.
            centerTitle?.text = topCardData.subTitle
            centerSubTitle?.text = topCardData.title
            actionIcon?.setOnClickListener(object : View.OnClickListener {
                @AutoClick
                override fun onClick(view: View) {
                    AutoClickHelper.trackClick(view)
                    routeTo(topCardData.route)
                }
            })
            // Both axes scale from 1.1 to 0.8 and, with REVERSE and INFINITE repeat, back again;
            // at 666 ms per direction one full pulse takes 1332 ms.
            val animX = ObjectAnimator.ofFloat(actionIcon, "scaleX", 1.1f, 0.8f)
            val animY = ObjectAnimator.ofFloat(actionIcon, "scaleY", 1.1f, 0.8f)
            animX.repeatCount = ObjectAnimator.INFINITE //设置动画重复次数，这里-1代表无限
            animX.repeatMode = ObjectAnimator.REVERSE//动画重复模式
            animY.repeatCount = ObjectAnimator.INFINITE
            animY.repeatMode = ObjectAnimator.REVERSE
            cardAnimator = AnimatorSet()
            cardAnimator?.playTogether(animX, animY)
            cardAnimator?.duration = 666//设置动画时间
            // Starts the pulse at once, since actionIcon was just made visible above.
            setAnimating(true)
        } else {
            centerContainer?.visibility = GONE
            tipContainer?.visibility = VISIBLE
            title?.text = topCardData.title
            subTitle?.text = topCardData.subTitle
            // Empty subtitle and button text are hidden with GONE rather than left as blank lines.
            subTitle?.visibility = if (TextUtils.isEmpty(topCardData.subTitle)) GONE else VISIBLE
            actionText?.text = topCardData.buttonText
            actionText?.visibility = if (TextUtils.isEmpty(topCardData.buttonText)) GONE else VISIBLE
            actionIcon?.visibility = GONE
        }
        // Set for every card type; the handler branches on the cardType of the topCardData
        // captured here.
        actionText?.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(view: View) {
                AutoClickHelper.trackClick(view)
                when (topCardData.cardType) {
                    2 -> {
                        routeTo(topCardData.route)
                    }
                    // Type 3 passes route as the video path to the video player route, together
                    // with two time-process extras.
                    3 -> {
                        Analytics.event(context, "Home_Kid_Page", "热身课点击次数")
                        ARouter.getInstance().build("/talk/media/video/play")
                                .withString("video_path", topCardData.route)
                                .withString("time_process_key", "Home_Kid_Page")
                                .withString("time_process_tag", "热身课用户退出视频时长")
                                .navigation()
                    }
                    else -> {
                        // The cast requires this view's context to be an Activity; any other
                        // context throws ClassCastException when clicked.
                        FileOpenHelper.open(context as Activity, topCardData.route)
                    }
                }
            }
        })
        // Shown first so that only an unknown type in the when below ends up hidden; e.g. cardType
        // 0 still gets its texts and listener set, but the card is GONE.
        this.visibility = View.VISIBLE
        when (topCardData.cardType) {
            1 -> {
                tipContainer?.setBackgroundResource(R.drawable.homepage_top_bg_corner_eafaff_12)
                title?.paint?.textSize = DisplayUtils.getDimension(context, R.dimen.text_size_13)
                subTitle?.paint?.textSize = DisplayUtils.getDimension(context, R.dimen.text_size_13)
                subTitle?.setTextColor(DisplayUtils.getColor(context, R.color.c_54607e))
            }
            // Type 2 needs no extra styling because its tip container is already hidden.
            2 -> {
            }
            3 -> {
                tipContainer?.setBackgroundResource(R.drawable.homepage_top_bg_corner_f9f9f9_12)
                title?.paint?.textSize = DisplayUtils.getDimension(context, R.dimen.text_size_18)
                subTitle?.paint?.textSize = DisplayUtils.getDimension(context, R.dimen.text_size_12)
                subTitle?.setTextColor(DisplayUtils.getColor(context, R.color.c_8895a5))
            }
            else -> {
                this.visibility = View.GONE
            }
        }
    }

    private fun routeTo(route: String) {
        // Both the type-2 action icon and the type-2 action text come here, so they log the same
        // event before opening the route.
        Analytics.event(context, "Home_Kid_Page", "任务中心按钮点击")
        FileOpenHelper.open(context as Activity, route)
    }

    fun setAnimating(animating: Boolean) {
        // Starting requires a visible icon, so for non-type-2 cards, whose icon is GONE, even
        // setAnimating(true) only cancels; before any type-2 card has been set, cardAnimator is
        // null and nothing happens.
        if (actionIcon?.visibility == VISIBLE && animating) {
            cardAnimator?.start()
        } else {
            cardAnimator?.cancel()
        }
    }
}
