/*
 * Renders a task center screen: star count in the title, task groups in a list, and a header view
 * for weekly sign-in and a box. initViews builds the header, puts it on the list, asks the view
 * model to load data and shows a looping loading overlay. The observers from initObserver push
 * each LiveData value into the title, header or list, and showTasks hides the overlay once task
 * groups arrive. onResume and the retry button reload data through refreshData. Tapping the
 * title's right text toggles a popup with current and total stars and links to rule and record web
 * pages; a back press closes that popup first.
 */
package cn.obvalia.talk.module.taskcenter.view

import android.animation.ValueAnimator
import android.arch.lifecycle.Observer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.obvalia.utils.DisplayUtils
import cn.htjyb.autoclick.AutoClick
import cn.htjyb.autoclick.AutoClickHelper
import cn.obvalia.talk.R
import cn.obvalia.talk.databinding.TaskCenterBinding
import cn.obvalia.talk.module.taskcenter.model.TaskGroup
import cn.obvalia.talk.module.taskcenter.view_model.TaskCenterViewModel
import cn.obvalia.talk.module.web.WebViewActivity
import cn.obvalia.talk.module.web.WebViewOption
import com.obvalia.router.Router
import com.obvalia.network.NetworkConfig
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.talk.baseui.config.ClientUrl
import com.obvalia.utils.toast.ToastUtil
import me.jessyan.autosize.utils.AutoSizeUtils
import java.net.URLEncoder
import java.util.Locale

class TaskCenterActivity : BaseBindingActivity<TaskCenterViewModel, TaskCenterBinding>() {

    /**
     * Stays null until the first tap on the title's right text, then the same instance is reused
     * so later taps and onBackPressed can toggle or close it.
     */
    private var popupWindow: PopupWindow? = null

    override fun getLayoutResId(): Int {
        return R.layout.activity_task_center
    }

    override fun initObserver() {
        mBindingView.setActivity(this)

        mViewModel.observeStarCount(this, Observer {
            // A null count is shown as 0, formatted with the default locale.
            mBindingView.title.rightText = String.format(Locale.getDefault(), "%d", it ?: 0)
        })

        mViewModel.observeMessage(this, ToastObserver)

        mViewModel.observeTaskGroups(this, Observer {
            // A null list is treated as empty, so the empty state is shown rather than the task
            // list.
            showTasks(it ?: ArrayList())
        })

        mViewModel.observeShowSignIn(this, Observer {
            // Only an exact true shows sign-in; null and false hide it.
            taskCenterHeaderView.showSignIn = it == true
        })

        mViewModel.observeSignState(this, Observer {
            // Uses the progress cached from observeSignProgress, so a sign state that arrives
            // before any progress is shown with 0. The first lambda asks the view model to sign
            // in; the second shows the task_center_weekly_sign_today message.
            taskCenterHeaderView.showBoxStatus(it, signProgress, {
                mViewModel.signIn()
            }, {
                ToastUtil.show(R.string.task_center_weekly_sign_today)
            })
        })

        mViewModel.observeBoxStatus(this, Observer {
            taskCenterHeaderView.boxStatus = it == true
        })

        mViewModel.observeSignProgress(this, Observer {
            // Cached here so the sign-state callback above can pass the latest progress to the
            // header.
            signProgress = it ?: 0
            taskCenterHeaderView.signProgress = signProgress
        })
    }

    private var signProgress: Int = 0

    override fun initViews() {
        mBindingView.title.setTitleTextColor(DisplayUtils.getColor(this,
                R.color.white))
        mBindingView.title.setRightTextColor(DisplayUtils.getColor(this,
                R.color.white))
        mBindingView.title.setBackImageResource(R.drawable.base_nav_back_new_white)
        mBindingView.title.setRightTextBackground(R.drawable.bg_corner_03b5ee_15)
        mBindingView.title.setRightTextDrawable(DisplayUtils.getDrawable(this,
                R.drawable.star_coin_middle))

        // taskCenterHeaderView is lateinit, so an observer that reads it before this assignment
        // throws UninitializedPropertyAccessException.
        taskCenterHeaderView = TaskCenterHeaderView2(this)

        // The header is attached here, before showTasks sets any adapter on the list.
        mBindingView.listTasksGroup.addHeaderView(taskCenterHeaderView.headerView)

        mViewModel.initData()
        // The overlay stays visible until showTasks runs for the first task-group result, empty or
        // not.
        showLoading()
    }

    private lateinit var taskCenterHeaderView: TaskCenterHeaderView2

    private fun showLoading() {
        mBindingView.flLoading.visibility = View.VISIBLE
        mBindingView.loadingView.setAnimation(R.raw.junior_homepage_loading)
        // Set to repeat without end, so the animation keeps looping while the overlay is up.
        mBindingView.loadingView.repeatCount = ValueAnimator.INFINITE
        mBindingView.loadingView.a()
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so the data is fetched again after returning from the web pages
        // opened here.
        refreshData()
    }

    fun refreshData() {
        mViewModel.requestStarCount()
        mViewModel.requestTaskGroups()
        mViewModel.requestSignInfo()
    }

    private fun showTasks(taskGroups: ArrayList<TaskGroup>) {
        if (taskGroups.isEmpty()) {
            mBindingView.llTaskCenterEmpty.visibility = View.VISIBLE
            mBindingView.listTasksGroup.visibility = View.GONE
            mBindingView.flLoading.visibility = View.GONE

            mBindingView.loadingView.d()
        } else {
            mBindingView.llTaskCenterEmpty.visibility = View.GONE
            mBindingView.listTasksGroup.visibility = View.VISIBLE

            // A new adapter is built for every emitted list.
            mBindingView.listTasksGroup.adapter = TaskCenterGroupAdapter(this, taskGroups)
            // Each group counts 1 plus its task count; groups with two and one tasks give 2 + 1 +
            // 1 + 1 = 5, which is above 3, so the bottom padding is added. A group with null or
            // empty tasks counts only 1.
            var count = 0
            taskGroups.forEach {
                count += 1
                if (it.tasks != null && it.tasks.isNotEmpty()) {
                    count += it.tasks.size
                }
            }
            //为了列表内容能加载全，需要位置列表增加paddingBottom
            if (count > 3) {
                mBindingView.listTasksGroup.setPadding(0, 0, 0, AutoSizeUtils
                        .dp2px(activity, 103f))
            }

            mBindingView.flLoading.visibility = View.GONE

            mBindingView.loadingView.d()
        }
    }

    override fun registerListeners() {
        mBindingView.title.setOnRightTextClick(
                object : View.OnClickListener {

                    @AutoClick
                    override fun onClick(v: View) {
                        AutoClickHelper.trackClick(v)
                        // The popup and its click handlers are built once, on the first tap.
                        if (null == popupWindow) {
                            val view = LayoutInflater.from(activity).inflate(
                                    R.layout.layout_home_show_coin_tips, null) as View
                            val starCount = view.findViewById<View>(R.id.vgStarCount)
                            starCount.visibility = View.VISIBLE
                            // Built from the application context held by NetworkConfig rather than
                            // from this activity.
                            popupWindow = PopupWindow(NetworkConfig.appContext)
                            popupWindow?.contentView = view

                            popupWindow?.width = ViewGroup.LayoutParams.WRAP_CONTENT
                            popupWindow?.height = ViewGroup.LayoutParams.WRAP_CONTENT

                            // Outside-touchable and focusable so a touch outside or the back key
                            // can close it; no background drawable is set.
                            popupWindow?.isOutsideTouchable = true
                            popupWindow?.isFocusable = true
                            popupWindow?.setBackgroundDrawable(null)

                            val tvRule = view.findViewById<View>(R.id.tvRule)
                            val tvStarRecord =
                                    view.findViewById<View>(R.id.text_record)

                            tvRule.setOnClickListener(object : View.OnClickListener {
                                @AutoClick
                                override fun onClick(v: View) {
                                    AutoClickHelper.trackClick(v)
                                    // Closed first so the popup is not left open over this screen
                                    // when the web page returns.
                                    popupWindow?.dismiss()
                                    WebViewActivity.open(activity,
                                            WebViewOption(ClientUrl.kStarRule.url))
                                }
                            })
                            tvStarRecord.setOnClickListener(object : View.OnClickListener {
                                @AutoClick
                                override fun onClick(v: View) {
                                    AutoClickHelper.trackClick(v)
                                    popupWindow?.dismiss()
                                    WebViewActivity.open(activity,
                                            WebViewOption(ClientUrl.kStarRecord.url))
                                }
                            })
                        }

                        // A second tap on the right text closes an open popup instead of showing
                        // it again.
                        if (popupWindow?.isShowing == true) {
                            popupWindow?.dismiss()
                        } else {
                            val contentView = popupWindow?.contentView
                            // Both numbers are filled in again on every show from the account
                            // LiveData, so they follow its latest value; a missing account shows
                            // 0.
                            contentView?.findViewById<TextView>(R.id.tvStarCountNow)
                                    ?.text = (mViewModel.account.value?.star ?: 0).toString()
                            contentView?.findViewById<TextView>(R.id.tvStarCountTotal)
                                    ?.text = (mViewModel.account.value?.starTotal ?: 0).toString()
                            // Anchored below the title bar's right text view, taken from the base
                            // UI resources.
                            popupWindow?.showAsDropDown(mBindingView.title.findViewById(
                                    com.obvalia.talk.baseui.R.id.text_right))
                        }
                    }
                })
        mBindingView.btnRetry.setOnClickListener(
                object : View.OnClickListener {

                    @AutoClick
                    override fun onClick(v: View) {
                        AutoClickHelper.trackClick(v)
                        // Shows the overlay again before reloading, so the next task-group result
                        // hides it as on first load.
                        showLoading()
                        refreshData()
                    }
                })
    }

    fun openStarShop() {
        // Builds "<shop url>?rendavel_fullscreen=1&disable_back_icon=0" and URL-encodes the whole
        // string as UTF-8, so its ? and & stay inside the router's url parameter instead of
        // becoming parameters of "/web".
        Router.instance().route(this, "/web?url=" + URLEncoder.encode(String
                .format(Locale.getDefault(), "%s?%s", ClientUrl.kStarShoppingUrl.url,
                        "rendavel_fullscreen=1&disable_back_icon=0"), "utf-8"))
    }

    /**
     * A singleton object holding no reference to the activity, shared by every observeMessage
     * registration.
     */
    private object ToastObserver : Observer<String> {
        override fun onChanged(it: String?) {
            showToast(it)
        }

        private fun showToast(it: String?) {
            ToastUtil.show(it)
        }
    }

    override fun onBackPressed() {
        // Back closes an open popup first; only a second press leaves the screen.
        if (popupWindow?.isShowing == true) {
            popupWindow?.dismiss()
        } else {
            super.onBackPressed()
        }
    }

    companion object
}
