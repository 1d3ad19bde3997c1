/*
 * Custom FrameLayout that shows a trial-course card. While it is being built, it inflates its
 * layout through data binding and reads the shadow offset, width and colours from XML attributes.
 * When inflation finishes, it turns those values into padding and a ShadowBuilder background.
 * `setData` then fills the card from a `TrialCardData`. It hides the whole view for null data or
 * card types 900 and 100. Otherwise it chooses the action-button style, the background or
 * enter-classroom image, and the title text from the card type, the class time and the status
 * fields. `init` runs in the constructors before `onFinishInflate`, which relies on `binding` and
 * the shadow fields already being set.
 */
package cn.obvalia.talk.module.homepage.junior.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.databinding.DataBindingUtil
import android.graphics.Color
import android.os.Build
import android.support.annotation.RequiresApi
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.obvalia.utils.DisplayUtils
import cn.htjyb.image.ImageLoaders
import cn.htjyb.util.WeekdayFormatter
import cn.wj.android.widget.shadow.ShadowBuilder
import cn.obvalia.talk.R
import cn.obvalia.talk.databinding.HomepageTrialCardBinding
import cn.obvalia.talk.module.homepage.junior.model.TrialCardData
import cn.obvalia.talk.utils.analytics.Analytics
import com.obvalia.callback.DrawableTint
import com.obvalia.talk.baseui.route.FileOpenHelper
import com.obvalia.utils.TimeFormatter

import me.jessyan.autosize.utils.AutoSizeUtils

/**
 * 首页体验课框
 */
class HomepageTrialCard : FrameLayout {
    /**
     * Offsets in pixels. They stay 0 without attributes, which makes the padding and shadow
     * symmetric.
     */
    private var offsetX = 0
    private var offsetY = 0
    /**
     * Base shadow size in pixels, used as padding on every side before the offsets shift it.
     */
    private var shadowWidth = 0
    /**
     * Colours are stored as ARGB ints. They stay 0 when no attribute set is passed.
     */
    private var shadowColor = 0
    private var backColor = 0

    /**
     * Assigned in `init`, so it is ready before `onFinishInflate` and `setData` read it.
     */
    private lateinit var binding: HomepageTrialCardBinding

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Both non-delegating constructors call `init`, so every construction path inflates the
     * layout.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) :
            super(context, attrs, defStyleAttr, defStyleRes) {
        init(context, attrs)
    }

    @SuppressLint("CustomViewStyleable")
    private fun init(context: Context?, attrs: AttributeSet?) {
        // `attachToRoot` is true, so the inflated layout becomes a child of this FrameLayout.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context),
            R.layout.homepage_view_trial_card, this, true)
        if (attrs != null) {
            // A null context gives a null `typedArray`, in which case every shadow field keeps its
            // 0 default.
            val typedArray = context?.obtainStyledAttributes(attrs, R.styleable.RendaVelCardView)
            if (typedArray != null) {
                offsetX = typedArray.getDimensionPixelSize(R.styleable.RendaVelCardView_offset_x, 0)
                offsetY = typedArray.getDimensionPixelSize(R.styleable.RendaVelCardView_offset_y, 0)
                shadowWidth = typedArray.getDimensionPixelSize(R.styleable.RendaVelCardView_shadow_width, 0)
                // If the attribute is missing, the colour falls back to the black_10 colour for
                // the shadow or white for the back colour.
                shadowColor = typedArray.getInt(R.styleable.RendaVelCardView_shadow_color, DisplayUtils.getColor(this.context, R.color.black_10))
                backColor = typedArray.getInt(R.styleable.RendaVelCardView_back_color, DisplayUtils.getColor(this.context, R.color.white))
                // Recycle only after all reads, since the TypedArray must not be used afterwards.
                typedArray.recycle()
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Only the two top corners of the background image are rounded, with the same radius the
        // shadow uses.
        val corner = DisplayUtils.getDimension(context, R.dimen.space_12).toInt()
        binding.imgBackground.setCorners(corner, corner, 0, 0)
        // Worked example: shadowWidth 10, offsetX 3, offsetY 4 gives padding left 7, top 6, right
        // 13, bottom 14, leaving more room on the side the shadow is shifted toward.
        binding.cardRoot.setPadding(shadowWidth - offsetX, shadowWidth - offsetY, shadowWidth + offsetX,
            shadowWidth + offsetY)

        // The blur radius is shadowWidth plus 1dp, so it reaches slightly past the padded area.
        ShadowBuilder(binding.cardRoot)
            .color(backColor)
            .offsetX(offsetX)
            .offsetY(offsetY)
            .shadowColor(shadowColor)
            .shadowRadius(shadowWidth + AutoSizeUtils.dp2px(context, 1.0f))
            .corner(corner)
            .build()
    }

    @SuppressLint("SetTextI18n")
    fun setData(data: TrialCardData?) {
        // Null data or card type 900 or 100 hides the card and skips all binding below.
        if (null == data || data.cardType == 900 || data.cardType == 100) {
            visibility = GONE
        } else {
            // The display event is logged only on a change from GONE to shown, so repeated calls
            // while the card is visible log nothing.
            if (visibility == GONE) {
                Analytics.logEvent(context, "Home_Kid_Page", "试听课程卡展示")
            }
            visibility = VISIBLE
            binding.tvCourseName.text = data.title
            binding.tvAction.text = data.buttonText
            // The listener is replaced on every call and captures this call's `data`, so a tap
            // opens the latest route. It does nothing unless the context is an Activity.
            binding.cardRoot.setOnClickListener {
                val activity = context
                if (activity is Activity) {
                    // The event name ends with whatever text the action button shows at click
                    // time.
                    Analytics.logEvent(activity, "Home_Kid_Page", "试听课程卡点击${binding.tvAction.text}")
                    FileOpenHelper.openRoute(activity, data.route)
                }
            }
            // The feedback entry is hidden unless `showFeedBack` is true. Its listener opens
            // `feedBackRoute` under the same Activity check.
            if (data.showFeedBack) {
                binding.flTrialFeedBackContainer.visibility = View.VISIBLE
                binding.flTrialFeedBackContainer.setOnClickListener {
                    val activity = context
                    if (activity is Activity) {
                        Analytics.logEvent(activity, "Home_Kid_Page", "试听课程卡点击填写反馈")
                        FileOpenHelper.openRoute(activity, data.feedBackRoute)
                    }
                }
            } else {
                binding.flTrialFeedBackContainer.visibility = View.GONE
            }
            // Type 800 gets a plain white button with grey, end-aligned text. Every other type
            // gets white centred text on a rounded drawable tinted with `buttonColor`.
            when (data.cardType) {
                800 -> {
                    binding.tvAction.setBackgroundResource(R.color.white)
                    binding.tvAction.setTextColor(DisplayUtils.getColor(context, R.color.c_8895a5))
                    binding.tvAction.gravity = Gravity.END or Gravity.CENTER
                }
                else -> {
                    binding.tvAction.gravity = Gravity.CENTER
                    binding.tvAction.setTextColor(Color.WHITE)
                    val bgTint = DisplayUtils.getDrawable(context, R.drawable.bg_corner_ff6646_21)
                    // `Color.parseColor` throws IllegalArgumentException if `buttonColor` is not a
                    // parsable colour string.
                    binding.tvAction.background = DrawableTint.tint(bgTint, Color.parseColor(data.buttonColor))
                }
            }

            // 计算上课时间与当前的时间差（秒）
            val currentStamp = System.currentTimeMillis() / 1000 - data.classStamp
            // 计算上课时间与当前的时间差（分钟）
            val currentMin = currentStamp / 60

            // `classStamp` is in seconds, and the integer division truncates. Example: class began
            // 600 s ago gives currentMin 10, so the enter image shows. A start 300 s ahead gives
            // −300, and 1800 s or more since the start gives currentMin ≥ 30; both show the
            // background.
            if (data.cardType == 500 && (currentStamp >= 0 && currentMin < 30)) {
                binding.imgEnterClassRoom.visibility = VISIBLE
                binding.imgBackground.visibility = INVISIBLE
            } else {
                binding.imgEnterClassRoom.visibility = INVISIBLE
                binding.imgBackground.visibility = VISIBLE
                // The background URL is loaded only in this branch. The enter-classroom case
                // leaves the background image untouched.
                ImageLoaders.getInstance().display(data.background, binding.imgBackground)
            }

            // classStatus 200 shows the date, weekday and time from `classStamp`. Otherwise,
            // applyStatus 200 shows only the date and weekday from `applyStamp`. Any other
            // combination shows fixed placeholder text. Both stamps are in seconds and are
            // multiplied by 1000 for millisecond formatting.
            if (data.classStatus == 200) {
                val timeStamp = data.classStamp * 1000
                val dateFormat = TimeFormatter.format(timeStamp, "MM月dd日")
                val dayOfWeekText = WeekdayFormatter.format(context, TimeFormatter.toCalendar(timeStamp))
                val timeFormat = TimeFormatter.format(timeStamp, "HH:mm")

                binding.tvTitle.text = "$dateFormat ($dayOfWeekText) $timeFormat"
            } else {
                if (data.applyStatus == 200) {
                    val timeStamp = data.applyStamp * 1000
                    val dateFormat = TimeFormatter.format(timeStamp, "MM月dd日")
                    val dayOfWeekText = WeekdayFormatter.format(context, TimeFormatter.toCalendar(timeStamp))

                    binding.tvTitle.text = "$dateFormat ($dayOfWeekText)"
                } else {
                    binding.tvTitle.text = "正在为您安排"
                }
            }
        }
    }
}
