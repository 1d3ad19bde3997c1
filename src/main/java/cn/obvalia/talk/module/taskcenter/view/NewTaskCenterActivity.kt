/*
 * Shows a task center screen: a list of task groups, a header view for sign-in progress and box
 * status, and a star count in the navigation bar. The view model drives the screen through
 * observers, each of which pushes new values into the views. initViews adds the header and starts
 * loading behind a looping animation, and showTasks later hides that overlay. onResume and the
 * refresh button both call refreshData. Each countdown value emitted by the view model replaces a
 * one-shot Timer that calls refreshStatus, and stopTimers cancels any pending one first and again
 * on destroy.
 */
package cn.obvalia.talk.module.taskcenter.view

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import com.obvalia.utils.DisplayUtils
import cn.htjyb.autoclick.AutoClick
import cn.htjyb.autoclick.AutoClickHelper
import cn.obvalia.talk.R
import cn.obvalia.talk.databinding.NewTaskCenterBinding
import cn.obvalia.talk.module.taskcenter.model.TaskGroup
import cn.obvalia.talk.module.taskcenter.view_model.TaskCenterViewModel
import cn.obvalia.talk.module.web.WebViewActivity
import cn.obvalia.talk.module.web.WebViewOption
import cn.obvalia.talk.utils.analytics.Analytics

import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.talk.baseui.url.ClientUrl
import com.obvalia.utils.toast.ToastUtil

import java.net.URLEncoder
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

class NewTaskCenterActivity : BaseBindingActivity<TaskCenterViewModel, NewTaskCenterBinding>() {

    /**
     * Assigned in initViews; any observer below that receives a value before then would hit an
     * uninitialized lateinit property.
     */
    private lateinit var taskCenterHeaderView: TaskCenterHeaderView
    /**
     * Created on the first non-empty task list and reused for every later list.
     */
    private var groupAdapter: TaskCenterGroupAdapter? = null
    private var starRulePopup : PopupWindow? = null
    /**
     * Latest value from observeSignProgress, passed as signDay when a sign result arrives; stays 0
     * if no progress value has come yet.
     */
    private var signProgress = 0

    /**
     * Holds at most one pending refresh; it is cancelled and replaced each time
     * observeRefreshTimer emits.
     */
    private var refreshTask: TimerTask? = null
    private var refreshTimer: Timer? = null

    override fun getLayoutResId(): Int {
        return R.layout.activity_new_task_center
    }

    override fun initObserver() {
        mBindingView.setActivity(this)

        mViewModel.observeStarCount(this) {
            // A null count is shown as "0".
            mBindingView.navigationBar.setRightText(String.format(Locale.getDefault(), "%d", it ?: 0))
        }

        mViewModel.observeToast(this) {
            ToastUtil.show(it)
        }

        mViewModel.observeTasks(this) {
            // A null list is treated as empty, which shows the empty view.
            showTasks(it ?: arrayListOf())
        }

        mViewModel.observeShowSignIn(this) {
            taskCenterHeaderView.setShowSignIn(it ?: false)
        }

        mViewModel.observeSignResult(this) {
            taskCenterHeaderView.showSignResult(
                    newSign = it,
                    signDay = signProgress,
                    onSignClick = { mViewModel.refreshSignState() },
                    onLevelClick = {
                        ToastUtil.show(R.string.task_center_weekly_sign_today)
                    })
        }

        mViewModel.observeBoxStatus(this) {
            taskCenterHeaderView.setBoxStatus(it ?: false)
        }

        mViewModel.observeSignProgress(this) {
            signProgress = it ?: 0
            taskCenterHeaderView.setSignProgress(signProgress)
        }

        mViewModel.observeRefreshTimer(this) {
            //停掉之前的请求
            stopTimers()

            // Delay in seconds: 10 becomes 11, 30 becomes 31, 45 is capped at 30, and null gives 0
            // for an immediate refresh.
            val time = it?.let {
                if (it > 30) { 30L } else { it + 1L }
            } ?: 0L

            // java.util.Timer runs this on its own background thread, not the main thread.
            refreshTask = object : TimerTask() {
                override fun run() {
                    mViewModel.refreshStatus()
                }
            }

            // The delay is converted to milliseconds, and every emission starts a new Timer
            // thread.
            refreshTimer = Timer().apply { schedule(refreshTask, time * 1000) }
        }
    }

    override fun initViews() {
        mBindingView.navigationBar.setTitleTextColor(DisplayUtils.getColor(this, R.color.white))
        mBindingView.navigationBar.setRightTextColor(DisplayUtils.getColor(this, R.color.white))
        mBindingView.navigationBar.setBackImageResource(R.drawable.base_nav_back_new_white)
        mBindingView.navigationBar.setRightTextBackground(R.drawable.bg_task_center_star_coin_num)
        mBindingView.navigationBar.setRightTextDrawable(DisplayUtils.getDrawable(this, R.drawable.icon_star_60))

        taskCenterHeaderView = TaskCenterHeaderView(this)
        mBindingView.listTasksGroup.addHeaderView(taskCenterHeaderView.getView())

        // The loading overlay stays up until showTasks hides it.
        mViewModel.load()
        showLoadingAnimation()
    }

    // 展示加载动画
    private fun showLoadingAnimation() {
        mBindingView.flLoading.visibility = View.VISIBLE
        mBindingView.loadingView.setAnimation(R.raw.junior_homepage_loading)
        mBindingView.loadingView.repeatCount = ValueAnimator.INFINITE
        mBindingView.loadingView.playAnimation()
    }


    /**
     * Sends three independent refreshes for the countdown, sign progress and box status; the
     * results come back through the observers.
     */
    private fun refreshData() {
        //刷新倒计时
        mViewModel.refreshStatus()
        //刷新签到进度
        mViewModel.refreshSignProgress()
        //刷新宝箱状态
        mViewModel.refreshBoxStatus()
    }

    override fun onResume() {
        super.onResume()
        refreshData()
    }

    override fun onDestroy() {
        // Cancelled before super so that no pending task calls the view model after destroy.
        stopTimers()
        super.onDestroy()
    }

    // 展示任务，如果任务列表为空，则展示空界面
    private fun showTasks(taskGroups: ArrayList<TaskGroup>) {
        var allTaskCount = 0
        if (taskGroups.isEmpty()) {
            mBindingView.llTaskCenterEmpty.visibility = View.VISIBLE
            mBindingView.listTasksGroup.visibility = View.GONE

            // Both branches hide and stop the loading animation, so any task emission ends the
            // loading state.
            mBindingView.flLoading.visibility = View.GONE
            mBindingView.loadingView.cancelAnimation()
        } else {
            mBindingView.llTaskCenterEmpty.visibility = View.GONE
            mBindingView.listTasksGroup.visibility = View.VISIBLE

            // Later lists are given to the existing adapter through setTaskGroups, followed by a
            // full notifyDataSetChanged.
            if (groupAdapter == null) {
                groupAdapter = TaskCenterGroupAdapter(this, taskGroups)
                mBindingView.listTasksGroup.adapter = groupAdapter
            }

            for (i in taskGroups) {
                allTaskCount++
                if (i.tasks != null && i.tasks.size != 0) {
                    allTaskCount += i.tasks.size
                }
            }
            groupAdapter?.setTaskGroups(taskGroups)
            groupAdapter?.notifyDataSetChanged()

            mBindingView.flLoading.visibility = View.GONE
            mBindingView.loadingView.cancelAnimation()
        }
    }

    override fun registerListeners() {
        mBindingView.navigationBar.setOnRightTextClick(object : View.OnClickListener {
            @AutoClick
            override fun onClick(view: View?) {
                AutoClickHelper.trackClick(view)
                // The popup is built only on the first tap. The star counts are read again each
                // time it opens.
                if (starRulePopup == null) {
                    // Inflated with no parent, so the popup's WRAP_CONTENT size decides the
                    // layout.
                    val contentView: View = LayoutInflater.from(activity)
                            .inflate(R.layout.layout_home_show_coin_tips, null)
                    contentView.findViewById<View>(R.id.vgStarCount).visibility = View.VISIBLE
                    starRulePopup = PopupWindow(activity)
                    starRulePopup!!.contentView = contentView
                    starRulePopup!!.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    starRulePopup!!.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    // Together with isFocusable, this lets a touch outside the popup dismiss it.
                    starRulePopup!!.isOutsideTouchable = true
                    starRulePopup!!.isFocusable = true
                    starRulePopup!!.setBackgroundDrawable(null)

                    val tvRule = contentView.findViewById<View>(R.id.tvRule)
                    val tvStarRecord = contentView.findViewById<View>(R.id.text_record)

                    tvRule.setOnClickListener(object : View.OnClickListener {
                        @AutoClick
                        override fun onClick(view: View?) {
                            AutoClickHelper.trackClick(view)
                            // The popup is closed before the web page opens, so it is not still
                            // showing when the user returns.
                            starRulePopup!!.dismiss()
                            WebViewActivity.open(activity!!, WebViewOption(ClientUrl.kStarRule.value()))
                        }
                    })
                    tvStarRecord.setOnClickListener(object : View.OnClickListener {
                        @AutoClick
                        override fun onClick(view: View?) {
                            AutoClickHelper.trackClick(view)
                            starRulePopup!!.dismiss()
                            WebViewActivity.open(activity!!, WebViewOption(ClientUrl.kStarRecord.value()))
                        }
                    })
                }
                // Tapping the star count toggles the popup open or closed.
                if (starRulePopup!!.isShowing) {
                    starRulePopup!!.dismiss()
                } else {
                    val popupView = starRulePopup!!.contentView
                    // The counts are read from the account value each time the popup opens, so
                    // they follow the latest account data.
                    popupView.findViewById<TextView>(R.id.tvStarCountNow).text = mViewModel.account.value?.starCount.toString()
                    popupView.findViewById<TextView>(R.id.tvStarCountTotal).text = mViewModel.account.value?.totalStarCount.toString()
                    // Anchored below the navigation bar's right text view, which shows the star
                    // count.
                    starRulePopup!!.showAsDropDown(mBindingView.navigationBar.findViewById(com.obvalia.talk.baseui.R.id.tvNavBarRight))
                }
            }
        })

        mBindingView.refreshButton.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(view: View?) {
                AutoClickHelper.trackClick(view)
                // The overlay is shown again here but is hidden only when a task list is emitted.
                showLoadingAnimation()
                refreshData()
            }
        })
    }

    fun openStarShop() {
        // The whole shop URL, query included, is encoded as the single value of url. For a base B,
        // the route is /web?url= followed by the encoded form of
        // "B?rendavel_fullscreen=1&disable_back_icon=0", so the & becomes %26 and stays inside the
        // url parameter.
        RouterConstants.openRoute(this, "/web?url=" +
                URLEncoder.encode(String.format(
                        Locale.getDefault(),
                        "%s?%s",
                        ClientUrl.kStarShoppingUrl.value(),
                        "rendavel_fullscreen=1&disable_back_icon=0"), "utf-8"))
    }

    override fun onBackPressed() {
        // Back closes an open popup first, and only a second press leaves the screen.
        if (starRulePopup != null && starRulePopup!!.isShowing) {
            starRulePopup!!.dismiss()
            return
        }
        super.onBackPressed()
    }

    private fun stopTimers() {
        // Cancelling the task stops it from running if it has not fired yet. Timer.cancel ends the
        // timer's thread, and purge removes cancelled tasks from its queue.
        refreshTask?.cancel()
        refreshTimer?.let {
            it.cancel()
            it.purge()
        }
    }

    companion object {
        fun open(context: Context) {
            // The entry event is logged before the activity starts.
            Analytics.event(context, "Task_Center", "页面进入")
            context.startActivity(
                    Intent(context, NewTaskCenterActivity::class.java))
        }
    }
}
