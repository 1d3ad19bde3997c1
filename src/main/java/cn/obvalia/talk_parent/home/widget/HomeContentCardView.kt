/*
 * Home-page card that shows one of several sections, chosen from the HomeContentCard given to
 * setData: a pending paid order, a course and task-center pair under two tabs, an apply-trial
 * prompt, or an appointment process. Construction reads the shadow dimensions from styled
 * attributes. onFinishInflate then binds the layout, looks up the child views, and applies the
 * padding and shadow, so the card must be inflated from XML before setData is called. setData
 * stores the model in mHomeContentCard, which every show method reads. Each show method sets the
 * visibility of the views it touches, so the last one called decides what is displayed, and
 * mCurrentSelectIndex carries the chosen tab across repeated setData calls.
 */
package cn.obvalia.talk_parent.home.widget

import android.app.Activity
import android.content.Context
import android.databinding.DataBindingUtil
import android.support.annotation.RequiresApi
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.obvalia.utils.DisplayUtils
import cn.htjyb.autoclick.AutoClick
import cn.htjyb.autoclick.AutoClickHelper
import cn.wj.android.shadow.ShadowHelper
import cn.obvalia.module.parent.R
import cn.obvalia.module.parent.databinding.HomeContentCardBinding
import cn.obvalia.talk.module.homepage.model.ApplyAuditionInfo
import cn.obvalia.talk_parent.home.model.ClassCardInfo
import cn.obvalia.talk_parent.home.model.PaidOrderInfo
import cn.obvalia.talk_parent.home.model.TaskCenterInfo
import com.obvalia.router.Router
import com.obvalia.talk.baseui.constants.ClientUrl

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

class HomeContentCardView: FrameLayout {

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context, attrs)
    }

    @RequiresApi
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        initView(context, attrs)
    }

    private lateinit var view: View
    private lateinit var mBindingView: HomeContentCardBinding

    private var padding = 0
    private var shadowWidth = 0
    private var offsetX = 0
    private var offsetY = 0

    /**
     * Inflates the layout with this card as root, so view refers to this card. When attrs is null
     * no styled values are read, and padding, offsets and shadow width all stay 0.
     */
    private fun initView(context: Context?, attrs: AttributeSet?) {
        view = LayoutInflater.from(context).inflate(R.layout.parent_home_view_home_content_card, this)
        // Layout tag that data binding uses to resolve the binding class
        view.tag = "layout/parent_home_view_home_content_card_0"
        attrs?.let {
            context?.obtainStyledAttributes(it, R.styleable.RendaVelCardView)
        }?.apply {
            // The space_15 fallback applies only when attrs exist but omit the padding attribute.
            padding = getDimensionPixelSize(
                R.styleable.RendaVelCardView_padding,
                DisplayUtils.getDimension(context, R.dimen.space_15).toInt()
            )
            offsetX = getDimensionPixelSize(R.styleable.RendaVelCardView_offset_x, 0)
            offsetY = getDimensionPixelSize(R.styleable.RendaVelCardView_offset_y, 0)
            shadowWidth = getDimensionPixelSize(R.styleable.RendaVelCardView_shadow_width, 0)
            // Recycles the TypedArray once every value has been read; it must not be used after
            // this.
            recycle()
        }
    }

    lateinit var  toBePaidOrderView: ToBePaidOrderView
    lateinit var tobeClassView: TobeClassView
    lateinit var toBeCommonView: ToBeCommonView
    lateinit var taskCenterView: TaskCenterView
    lateinit var appointmentProcessLayout: AppointmentProcessView
    override fun onFinishInflate() {
        super.onFinishInflate()

        // Runs only after XML inflation, which is therefore the only path that initializes
        // mBindingView and the child view fields below.
        mBindingView = DataBindingUtil.bind(view)!!

        toBePaidOrderView = view.findViewById(R.id.toBePaidOrderView)
        tobeClassView = view.findViewById(R.id.tobeClassView)
        toBeCommonView = view.findViewById(R.id.toBeCommonView)
        taskCenterView = view.findViewById(R.id.taskCenterView)
        appointmentProcessLayout = view.findViewById(R.id.appointmentProcessLayout)

        // Pads by the shadow width, minus the offset on the left and top edges; for example,
        // shadowWidth 12 and offsetX 4 give a left padding of 8 and a right padding of 12, leaving
        // room for the shifted shadow.
        mBindingView.cardContainer.setPadding(
            shadowWidth - offsetX,
            shadowWidth - offsetY,
            shadowWidth,
            shadowWidth
        )

        // Draws the white rounded background and its shadow with the same width and offsets used
        // for the padding above.
        ShadowHelper.Builder(mBindingView.cardContainer)
            .setBackgroundColor(DisplayUtils.getColor(context, R.color.white))
            .setOffsetX(offsetX)
            .setOffsetY(offsetY)
            .setShadowColor(DisplayUtils.getColor(context, R.color.black_10))
            .setShadowWidth(shadowWidth)
            .setCornerRadius(DisplayUtils.getDimension(context, R.dimen.space_10).toInt())
            .build()

        // Tab taps call the same show methods that setData uses, so they also update
        // mCurrentSelectIndex.
        mBindingView.courseTab.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(v: View) {
                AutoClickHelper.trackClick(v)
                showCourseView()
            }
        })

        mBindingView.taskCenterTab.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(v: View) {
                AutoClickHelper.trackClick(v)
                showTaskCenter()
            }
        })

        // Taps on the card itself are only tracked and trigger no other action.
        mBindingView.root.setOnClickListener(AutoClickListener)
    }

    /**
     * Set by setData and read by every show method, so no show method may run before the first
     * setData.
     */
    lateinit var mHomeContentCard: HomeContentCard

    /**
     * Changes only the tab appearance; showing and hiding the panels is done by showCourseView.
     */
    private fun selectCourseTab() {
        mBindingView.viewMyCourseIndicator.visibility = View.VISIBLE
        mBindingView.viewTaskCenterIndicator.visibility = View.INVISIBLE
        mBindingView.taskCenterTabText.setTextColor(resources.getColor(R.color.c_999999))
        mBindingView.courseTabText.setTextColor(resources.getColor(R.color.c_2e3236))
        mBindingView.linearTab.background = resources.getDrawable(R.drawable.parent_home_tab_left)
    }

    private fun selectTaskCenterTab() {
        mBindingView.viewMyCourseIndicator.visibility = View.INVISIBLE
        mBindingView.viewTaskCenterIndicator.visibility = View.VISIBLE
        mBindingView.taskCenterTabText.setTextColor(resources.getColor(R.color.c_2e3236))
        mBindingView.courseTabText.setTextColor(resources.getColor(R.color.c_999999))
        mBindingView.linearTab.background = resources.getDrawable(R.drawable.parent_home_tab_right)
    }

    /**
     * 0 when the course tab was last shown, 1 for the task center; written by the two show methods
     * and read by setData to keep the tab on refresh.
     */
    var mCurrentSelectIndex = 0

    /**
     * A pending paid order takes priority. Otherwise showTaskCenterFirst selects the two-tab
     * layout, and without it the audition info decides between the apply-trial and appointment
     * views.
     */
    fun setData(homeContentCard: HomeContentCard) {
        var shouldRefresh: Boolean = false
        try {
            // Throws while mHomeContentCard has not been set yet
            shouldRefresh = null != mHomeContentCard
        }catch (e:Exception){
            // On the first call the index is reset to 0, so no earlier tab is restored.
            mCurrentSelectIndex = 0
        }

        mHomeContentCard = homeContentCard
        if (mHomeContentCard.paidOrder != null) {
            showToBePaidOrder()
        } else {
            // Both show methods run so both panels receive data, and the second call decides the
            // visible tab. By default, task center then course leaves the course tab selected with
            // index 0; a refresh whose index was 1 runs course then task center, keeping the task
            // center selected.
            if(mHomeContentCard.showTaskCenterFirst){
                if(shouldRefresh && mCurrentSelectIndex == 1){
                    showCourseView()
                    showTaskCenter()
                }else{
                    showTaskCenter()
                    showCourseView()
                }
            }else{
                // Missing audition info or a flowcode of 1000 shows the apply-trial prompt; any
                // other flowcode shows the appointment process.
                if (null == mHomeContentCard.applyAuditionInfo || (mHomeContentCard.applyAuditionInfo?.flowcode == 1000)) {
                    showApplyTrialView()
                } else {
                    showAppointmentProcess()
                }
            }

        }
    }

    /**
     * Sets the button listener again on each call, replacing the earlier one.
     */
    private fun showApplyTrialView(){
        mBindingView.constraintCourse.visibility = View.GONE
        mBindingView.constraintApplyTrial.visibility = View.VISIBLE
        appointmentProcessLayout.visibility = View.GONE
        mBindingView.constraintOrder.visibility = View.GONE
        mBindingView.applyAuditionButton.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(v: View) {
                AutoClickHelper.trackClick(v)
                try {
                    // Opens the web route with the apply-audition URL percent-encoded as the url
                    // query value; if context is not an Activity, the cast throws
                    // ClassCastException.
                    Router.instance.open(context as Activity, "/web?url=" + URLEncoder.encode(ClientUrl.kHomePageApplyAudition.url, "utf-8"))
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Requires paidOrder with non-null orderType, endTime and countdownType, since each is forced
     * with !!; title and subtitle may be null.
     */
    private fun showToBePaidOrder(){
        mBindingView.constraintCourse.visibility = View.GONE
        mBindingView.constraintApplyTrial.visibility = View.GONE
        appointmentProcessLayout.visibility = View.GONE
        mBindingView.constraintOrder.visibility = View.VISIBLE
        tobeClassView.visibility = View.GONE
        toBePaidOrderView.visibility = View.VISIBLE
        taskCenterView.visibility = View.GONE
        toBePaidOrderView.show(mHomeContentCard.paidOrder?.orderType!!,
            mHomeContentCard.paidOrder?.endTime!!,
            mHomeContentCard.paidOrder?.title,
            mHomeContentCard.paidOrder?.subtitle,
            mHomeContentCard.paidOrder?.countdownType!!
        )
    }

    /**
     * Sets index 0 and fills the class section: a classCard of type 1 goes to tobeClassView,
     * otherwise its commonInfo goes to toBeCommonView.
     */
    private fun showCourseView(){
        mCurrentSelectIndex = 0
        selectCourseTab()
        mBindingView.constraintCourse.visibility = View.VISIBLE
        mBindingView.constraintApplyTrial.visibility = View.GONE
        appointmentProcessLayout.visibility = View.GONE
        mBindingView.constraintOrder.visibility = View.GONE
        taskCenterView.visibility = View.GONE
        val homeContentCard = mHomeContentCard
        if (null != homeContentCard.classCard) {
            if (homeContentCard.classCard?.type == 1) {
                tobeClassView.setData(homeContentCard.classCard!!)
                tobeClassView.visibility = View.VISIBLE
                toBeCommonView.visibility = View.GONE
            } else if (null != homeContentCard.classCard!!.commonInfo) {
                toBeCommonView.setData(homeContentCard.classCard!!.commonInfo!!)
                tobeClassView.visibility = View.GONE
                toBeCommonView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Keeps constraintCourse visible like showCourseView, but hides both class views and shows
     * taskCenterView; taskCenterData is a non-null val, so it is always passed.
     */
    private fun showTaskCenter(){
        mCurrentSelectIndex = 1
        selectTaskCenterTab()
        mBindingView.constraintCourse.visibility = View.VISIBLE
        mBindingView.constraintApplyTrial.visibility = View.GONE
        appointmentProcessLayout.visibility = View.GONE
        tobeClassView.visibility = View.GONE
        toBeCommonView.visibility = View.GONE
        mBindingView.constraintOrder.visibility = View.GONE
        taskCenterView.visibility = View.VISIBLE
        taskCenterView.setData(mHomeContentCard.taskCenterData)

    }

    /**
     * Leaves the tab appearance and mCurrentSelectIndex untouched, and passes data to the
     * appointment view only when applyAuditionInfo is present.
     */
    private fun showAppointmentProcess(){
        mBindingView.constraintCourse.visibility = View.GONE
        mBindingView.constraintApplyTrial.visibility = View.GONE
        mBindingView.constraintOrder.visibility = View.GONE
        appointmentProcessLayout.visibility = View.VISIBLE
        if(mHomeContentCard.applyAuditionInfo != null){
            appointmentProcessLayout.setData(mHomeContentCard.applyAuditionInfo!!)
        }
    }

    /**
     * Model read by setData: every var starts as null or false, and taskCenterData is created with
     * the model and cannot be replaced afterwards.
     */
    class HomeContentCard {
        var paidOrder: PaidOrderInfo? = null
        var applyAuditionInfo: ApplyAuditionInfo? = null
        var classCard: ClassCardInfo? = null
        val taskCenterData:TaskCenterInfo = TaskCenterInfo()
        var showTaskCenterFirst:Boolean = false
    }

}
