/*
 * Shows the appointment time-management screen as a single-page pager holding a
 * TimeManagerFragment, with a right-hand nav icon that opens the abnormal-class page. getViews
 * fills the fragments array, initViews builds the adapter, which reads that array lazily, and
 * registerListeners wires the click and the page-entry analytics. The nav bar's right view logs
 * two events and posts a clear-current-day event on the EventBus.
 */
package com.obvalia.base.appointment.timemanager

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import androidx.viewpager.widget.ViewPager as ViewPagerFixed
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.autotracker.SensorsDataAutoTrackHelper
import com.obvalia.autotracker.SensorsDataInstrumented
import com.obvalia.base.appointment.R
import com.obvalia.baselogic.FragmentSelector
import com.obvalia.baselogic.activity.BaseBindingActivity
import cn.obvalia.talk.module.appointment.model.ScheduleEvent as AppointmentEventType
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.talk.baseui.viewmodel.RendaVelViewModel
import com.obvalia.utils.EventMessage as Event
import de.greenrobot.event.EventBus

class TimeManagerActivity : BaseBindingActivity<RendaVelViewModel, ViewDataBinding>() {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, TimeManagerActivity::class.java))
        }
    }

    private var viewPager: ViewPagerFixed? = null
    private var pagerAdapter: FragmentPagerAdapter? = null
    private lateinit var imgRightButton2: ImageView
    /**
     * One slot per pager page; its size is the page count the adapter reports.
     */
    private val fragments: Array<Fragment?> = arrayOfNulls(1)

    /**
     * Returning false makes the base class pass false as isUseBinding to its parent's setup.
     */
    override fun supportDataBinding(): Boolean {
        return false
    }

    override fun getLayoutResId(): Int {
        return  R.layout.activity_time_manager
    }

    override fun getViews() {
        viewPager = findViewById(R.id.viewPager)
        imgRightButton2 = findViewById(R.id.ivRight2)

        fragments[0] = TimeManagerFragment.getInstance()
    }

    override fun initViews() {
        imgRightButton2.visibility = View.VISIBLE
        imgRightButton2.setImageResource(R.drawable.appointment_record_icon)
        pagerAdapter = getFragmentAdapter(object : FragmentSelector {
                    override fun getCount(): Int {
                        return fragments.size
                    }

                    override fun getItem(position: Int): Fragment {
                        // The !! throws if getViews has not yet filled this slot.
                        return fragments[position]!!
                    }

        })
        viewPager?.let {
            it.adapter = pagerAdapter
            it.setCurrentItem(0, true)
        }
    }

    override fun registerListeners() {

        imgRightButton2.setOnClickListener {
            openAbnormalPage(it)
        }
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Logs an entry whenever page 0 becomes selected after this listener is added; the
            // page already showing is logged by the check below.
            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    UMAnalyticsHelper.onEvent(this@TimeManagerActivity, "set_reserve_table",
                        "页面进入")
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        // A null pager makes this comparison false, so nothing is logged; otherwise currentItem
        // can only be 0, since there is one page.
        if (viewPager?.currentItem == 0) {
            UMAnalyticsHelper.onEvent(this@TimeManagerActivity, "set_reserve_table",
                "页面进入")
        }
    }

    /**
     * Reached through the base class's wiring of the nav bar's right view; logs two events under
     * the same key, then asks EventBus subscribers to clear the current day.
     */
    override fun onNavBarRightViewClick() {
        UMAnalyticsHelper.onEvent(this, "my_reserve",
            "清空预约按钮点击")
        UMAnalyticsHelper.onEvent(this, "my_reserve",
            "清空当天按钮点击")
        EventBus.getDefault().post(Event(AppointmentEventType.kClearCurrentDay))
    }

    override fun initData(): Boolean {
        return true
    }

    @SensorsDataInstrumented
    private fun openAbnormalPage(view: View) {
        // Opens the routed page on its tab at index 1, then reports the click to the auto-tracker.
        ARouter.getInstance().build("/teacher_afterclass/abnormal")
            .withInt("init_position", 1).navigation()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

}
