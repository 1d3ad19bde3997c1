/*
 * Home screen fragment that fills its view from two view models, poster requests and app events,
 * and queues its own dialogs through PopupManager. onCreate stamps the page start time. initViews
 * wires the views and starts the side requests. initData creates the view models, binds the
 * observers, creates the handler and starts the first load. Each appointmentAndCourse emission
 * fills the cards and runs onQueryFinished. The first such run hides the loading layout and, 1200
 * ms later, marks the query finished. The home guide appears only when isRefreshing,
 * needScrollToBottom and isQueryFinish agree, and tryShowHomeGuide re-checks them from scroll,
 * refresh and load callbacks. Visibility changes and resumes report entry and stay-time events to
 * analytics.
 */
package com.rendavel.junior

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer

import cn.htjyb.ResourcesUtils
import cn.ipalfish.im.chat.ChatEventType
import cn.ipalfish.im.chat.ChatManager
import cn.ipalfish.push.distribute.PushMessageHandler
import cn.obvalia.talk.module.classroom.helper.MediaHelper
import cn.obvalia.talk.common.AppContext
import cn.obvalia.talk.module.appointment.model.AppointmentAction
import cn.obvalia.talk.module.appointment.model.ScheduleType
import cn.obvalia.talk.module.course.schedule.ScheduleSingleClassImpl
import cn.obvalia.talk.module.classroom.classroom.model.EnterClassroomParam

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.junior.dialog.EnterClassroomDlg
import com.rendavel.junior.home.R
import com.rendavel.junior.home.databinding.SingaporeMathHomeFragmentBinding
import cn.obvalia.talk.module.homepage.junior.model.TopCardData
import com.rendavel.junior.operation.ConsumptionLevelOperation
import com.rendavel.junior.operation.ScheduleNearOperation
import com.rendavel.junior.utils.MainSPConstants
import cn.obvalia.talk.module.homepage.junior.view.AppointmentCardBigView
import com.rendavel.junior.view.TaskCenterGuideView
import cn.obvalia.talk.module.homepage.junior.viewmodel.HomepageTopCardViewModel
import cn.obvalia.talk.module.homepage.junior.viewmodel.HomepageViewModel
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener
import com.tencent.bugly.crashreport.CrashReport
import com.obvalia.talk.baseui.model.banner.Banner
import com.obvalia.talk.baseui.widgets.ShadowedBannerView
import com.obvalia.talk.baseui.base.BaseApp
import com.obvalia.talk.baseui.activity.ActivityStack
import com.xcjk.baselogic.base.BaseAppHelper
import com.xcjk.baselogic.constants.AppointmentEventType
import com.xcjk.baselogic.constants.HomePageEventType
import com.obvalia.baselogic.fragment.BaseFragment
import com.xcjk.baselogic.popup.popuplist.PopupManager
import cn.obvalia.talk.utils.config.OnlineConfig
import com.xcjk.baselogic.service.ProfileService
import com.xcjk.baselogic.utils.UrlUtils
import com.xcjk.baselogic.utils.viewmonitor.MonitorManager
import com.obvalia.autotracker.SensorsDataAutoTrackHelper
import com.obvalia.callback.Teacher
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.data.Util
import com.obvalia.log.Param
import com.obvalia.log.TKLog
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.badge.BadgeManager
import cn.obvalia.talk.module.course.model.CourseType
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.AdvertiseService
import com.obvalia.talk.baseui.service.ClassRoomService
import com.obvalia.talk.baseservice.service.ClassRoomStarDialogService
import com.obvalia.talk.baseservice.service.Poster
import com.obvalia.talk.baseservice.service.StarCoinService
import com.obvalia.talk.baseui.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.utils.common.ViewMoveUtil
import com.obvalia.talk.baseui.widgets.ObservableScrollView
import com.obvalia.talk.profile.account.CustomerAccountProfile
import com.obvalia.talk.profile.account.IAccountProfile
import com.obvalia.utils.DisplayUtils
import com.obvalia.utils.EventMessage as Event
import com.obvalia.utils.Logger

import java.net.URLDecoder
import java.io.UnsupportedEncodingException
import java.util.ArrayList
import java.util.Locale

import me.jessyan.autosize.utils.AutoSizeUtils

import org.json.JSONObject

/**
 * Home page fragment. It listens for profile updates and new badge messages. The first answer of
 * the home's data (onQueryFinished) ends the loading.
 */
@Route(path = "/junior/fragment/singaporehome")
class SingaporeMathHomeFragment : BaseFragment<SingaporeMathHomeFragmentBinding>(),
    IAccountProfile.OnProfileUpdateListener, BadgeManager.OnNewMessageListener {
    /**
     * Set true by any movement of the pull-to-refresh header and cleared 300 ms after the header
     * finishes. While it is true, tryShowHomeGuide shows nothing.
     */
    var isRefreshing = false
    /**
     * Starts false and becomes true only through setQueryFinished, from the runnable posted after
     * the first data hides the loading layout. Nothing in this class sets it back to false.
     */
    private var isQueryFinish = false
    /**
     * Time of the last RefreshHomePage event that was acted on. It starts at 0, so the first such
     * event always refreshes.
     */
    private var lastRefreshTime: Long = 0
    /**
     * Time of the last refresh started by becoming visible. setUserVisibleHint skips a refresh
     * within 10 s of this.
     */
    private var visibleRefreshTime: Long = 0
    /**
     * Start of the current visible period. onPause and a hide subtract it from the current time to
     * get the stay duration they report.
     */
    private var visibleStartTime: Long = 0
    /**
     * Network state read once in initData and again on each retry tap. refreshContent uses it to
     * choose between loading data and showing the offline prompt.
     */
    private var isConnected = true
    /**
     * True only while the last reported scroll state was the bottom state. It starts true, so the
     * guide can appear before any scroll.
     */
    var needScrollToBottom = true
    /**
     * Cleared the first time the fragment becomes visible after initData has run. Until then, a
     * hide reports no stay time.
     */
    private var isFirstVisible = true

    //落地页时长
    private var pageStartTime: Long = 0

    /**
     * Assigned in initData before bindObservers. Every reader runs from an observer or listener
     * registered after that assignment.
     */
    private lateinit var homepageViewModel: HomepageViewModel
    private var profile: CustomerAccountProfile? = null
    /**
     * Nullable, so its card observer and its loadCurriculumGuide call are skipped through safe
     * calls while it is unset.
     */
    private var mTopCardViewModel: HomepageTopCardViewModel? = null

    /**
     * Created in initData. Delayed posts go through a safe call, so posts made before then are
     * dropped. onDestroy removes every pending callback and message.
     */
    private var handler: Handler? = null

    /**
     * Element codes passed to reportPageEvent: stayTrackCode goes with the type 7 stay-duration
     * reports, and enterTrackCode with the type 1 entry reports.
     */
    private val stayTrackCode = "1.2_Homepage_page.2_Default_area.2_A514854_ele"
    private val enterTrackCode = "1.2_Homepage_page.2_Default_area.2_A608455_ele"

    /**
     * Created on the first offline refreshContent and reused afterwards. Its root view is added to
     * rootLayout at most once and removed on the next online refresh.
     */
    private var mEmptyPrompt: JuniorHomePageEmptyPrompt? = null
    override fun getLayoutResId() = R.layout.singapore_math_home_fragment

    /**
     * Runs each time the home's data arrives (set in initData).
     */
    private var onQueryFinished: () -> Unit = {}

    /**
     * Reads the total unread count from ChatManager into the top bar. The
     * kTotalUnreadMsgCountUpdate event does the same inline.
     */
    private fun refreshUnreadCount() {
        dataBindingView.topEntranceView.setMessageTipCount(ChatManager.getInstance().totalUnreadCount())
    }

    /**
     * Called once, from initData, after both view models exist. Every observer uses the fragment
     * as its lifecycle owner, so callbacks stop with the fragment's lifecycle.
     */
    private fun bindObservers() {
        // Hands the LiveData to the binding for layout expressions. These need the lifecycle owner
        // that initData sets on the binding first.
        dataBindingView.setAppointmentAndCourseData(homepageViewModel.appointmentAndCourse)

        // An empty or null route hides the trial button. A non-empty route shows it and replaces
        // its click listener, so each tap opens the latest route with an empty Param.
        homepageViewModel.applyAuditionRouter.observe(this) { route ->
            if (!TextUtils.isEmpty(route)) {
                dataBindingView.trialApplyButton.visibility = View.VISIBLE
                dataBindingView.trialApplyButton.setOnClickListener {
                    RouterConstants.openRoute(activity, route, Param())
                    UMAnalyticsHelper.onEvent(activity, "Home_Kid_Page", "首页点击申请试听")
                    // Each tap logs both an analytics event and a page event under a fixed element
                    // code.
                    UMAnalyticsHelper.reportPageEvent(context,false, 2, Util.buildParams(), "1.2_Homepage_page.2_Default_area.2_A512743_ele")
                }
            } else {
                dataBindingView.trialApplyButton.visibility = View.GONE
            }
        }


        // A lesson is booked and the camera and microphone tip was not shown these two days.
        homepageViewModel.lessonStarted.observe(this) { started ->
            if (started) {
                // Records the show time before navigating to the permission tip page in the
                // hosting activity.
                homepageViewModel.markPermissionPageShown(System.currentTimeMillis())
                ARouter.getInstance().build("/talk/homepage/activity/permission/tip").navigation(mActivity)
            }
        }

        // This is where every load finishes, whether the first load or a pull refresh. Each
        // emission binds the course view and, if present, the recent appointment. It shows the
        // content, ends the refresh header and runs onQueryFinished.
        homepageViewModel.appointmentAndCourse.observe(this) {
            if (it.recentAppointment != null) {
                dataBindingView.appointmentCardView.bindAppointment(
                    it.recentAppointment, it.isOfficialStudent
                )
            }
            dataBindingView.courseView.bindData(it.courseList, it.homeworkList, it.voiceCourseData, it.isOfficialStudent)
            // The card shows only for an official student with an appointment. For example, an
            // official student with no appointment gets a hidden card, and a non-official student
            // with an appointment gets a bound but hidden card.
            if (it.isOfficialStudent && it.recentAppointment != null) {
                dataBindingView.appointmentCardView.visibility = View.VISIBLE
                UMAnalyticsHelper.onEvent(activity, "LessonPath", "待学课时卡片曝光")
            } else {
                dataBindingView.appointmentCardView.visibility = View.GONE
            }
            dataBindingView.contentLayout.visibility = View.VISIBLE
            // Ends the pull header. The header's finish callback then starts the 300 ms timer that
            // clears isRefreshing.
            dataBindingView.refreshLayout.finishRefresh()
            onQueryFinished()
        }

        // Scroll movement is reported to MonitorManager under this fragment's page key. A change
        // in scroll state updates needScrollToBottom and re-checks the guide.
        dataBindingView.scrollView.setOnScrollListener(object : ObservableScrollView.SimpleScrollListener() {
            override fun onScroll(
                scrollView: ObservableScrollView?,
                isDown: Boolean,
                firstVisibleItem: Int,
                visibleItemCount: Int,
                totalItemCount: Int,
                scrolledY: Int
            ) {
                super.onScroll(
                    scrollView, isDown, firstVisibleItem,
                    visibleItemCount, totalItemCount, scrolledY
                )
                (MonitorManager.instance())
                    .onPageScroll(MonitorManager.pageKey(this@SingaporeMathHomeFragment))
            }

            override fun onScrollStateChanged(scrollView: ObservableScrollView?, scrollState: Int) {
                // Any state other than the bottom state sets this false. The guide then waits
                // until the user scrolls back to the bottom.
                needScrollToBottom = scrollState == ObservableScrollView.SCROLL_STATE_BOTTOM
                tryShowHomeGuide()
            }
        })




        // isRefreshing turns true on any header movement, even a drag that is never released. It
        // is cleared only after a header finish plus 300 ms.
        dataBindingView.refreshLayout.setOnMultiListener(object : SimpleMultiListener() {
            override fun onHeaderFinish(header: RefreshHeader?, success: Boolean) {
                super.onHeaderFinish(header, success)
                // Shares mPendingRunnable with the first-load runnable. Hiding the fragment
                // removes only whichever of the two was stored last.
                mPendingRunnable = Runnable {
                    isRefreshing = false
                    tryShowHomeGuide()
                }
                handler?.postDelayed(mPendingRunnable!!, 300)
            }

            override fun onHeaderMoving(header: RefreshHeader?, success: Boolean, percent: Float, offset: Int, headerHeight: Int, maxDragHeight: Int) {
                super.onHeaderMoving(header, success, percent, offset, headerHeight, maxDragHeight)
                isRefreshing = true
            }

        })
        // A null card falls back to TopCardData.default, so the top card always has data to draw.
        mTopCardViewModel?.cardLiveData?.observe(this, Observer {
            if (it == null) {
                dataBindingView.topCardView.setTopCardData(TopCardData.default)
            } else {
                dataBindingView.topCardView.setTopCardData(it)
            }
        })
    }


    /**
     * The latest delayed runnable that re-checks the guide. setUserVisibleHint removes it from the
     * handler when the fragment is hidden.
     */
    private var mPendingRunnable: Runnable? = null
    /**
     * Shows the guide only if all of these hold: data has arrived, the student is official, the
     * guide has not been shown, the home guide is enabled, and the booking label's text equals a
     * fixed string. Each failed check returns without effect.
     */
    private fun showHomeGuide() {
        val appointmentAndCourseData = homepageViewModel.appointmentAndCourse.value
        if (appointmentAndCourseData != null) {
            if (appointmentAndCourseData.isOfficialStudent) {
                if (TaskCenterGuideView.hasShown()) {
                    return
                }
                if (MainSPConstants.isHomeGuideEnabled()) {
                    val tvBooking =
                        dataBindingView.bookingLayout.findViewById<TextView>(R.id.textPreview)
                    if (tvBooking.text.toString() == "立即预约") {
                        // Marks the guide shown before queueing it. Later calls from scroll or
                        // refresh callbacks therefore return early instead of queueing a second
                        // guide.
                        TaskCenterGuideView.setShown(true)
                        // Queued with id 304. The guide receives onDialogDismiss so it can tell
                        // PopupManager when it closes.
                        PopupManager.instance().showPopup(true, 304) { activity, onDialogDismiss ->
                            TaskCenterGuideView.showGuide(
                                onDialogDismiss,
                                mActivity,
                                tvBooking,
                                true
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * The single gate for the guide. It is called when the scroll state changes, 300 ms after a
     * header finish, and 1200 ms after the first data arrives.
     */
    private fun tryShowHomeGuide() {
        if (!isRefreshing && needScrollToBottom && isQueryFinish) {
            showHomeGuide()
        }
    }

    /**
     * Does nothing without an activity or when startTime is 0. startTime arrives in seconds and is
     * multiplied by 1000 for the dialog, so 1500 becomes 1500000 ms.
     */
    private fun observeScheduleNear() {
        ScheduleNearOperation.checkScheduleNear(activity) { lessonId: Long, classId: Long, startTime: Long, courseType: CourseType, kid: Long ->
            if (mActivity != null && startTime != 0L) {
                run {
                    UMAnalyticsHelper.onEvent(mActivity, "Home_Kid_Page", "进入教室弹框弹出")
                    // Queued with id 200. Every branch below calls onDismiss so the popup queue
                    // can move on.
                    PopupManager.instance()
                        .showPopup(
                            false,
                            200
                        ) { activity, onDialogDismiss ->
                            EnterClassroomDlg.show(
                                activity, startTime * 1000
                            ) { enter ->
                                if (enter) {
                                    UMAnalyticsHelper.onEvent(
                                        activity,
                                        "Home_Kid_Page",
                                        "进入教室弹框点击进入"
                                    )
                                    // A voice course first fetches the recorded lesson's details
                                    // and then enters record playback. onDismiss runs on both
                                    // success and failure.
                                    if (courseType === CourseType.kVoiceCourse) {
                                        HttpTaskBuilder(
                                            "/kidapi/ugc/curriculm/record/lesson/detail"
                                        )
                                            .setParams(JSONObject().put("lessonid", lessonId)
                                            .put("kid", kid))
                                            .setListener { httpTask: HttpTask ->
                                                if (httpTask.result.success) {
                                                    // Without an activity the classroom is not entered,
                                                    // but the dialog is still dismissed below.
                                                    mActivity?.run {
                                                        val result = httpTask.result.data
                                                        val data =
                                                            result?.optJSONObject("ent")
                                                                ?.optJSONObject("data")
                                                        val provider =
                                                            ARouter.getInstance()
                                                                .build("/talk/service/classroom")
                                                                .navigation() as ClassRoomService
                                                        // kid, rewid and roomid come from the ent.data
                                                        // object in the response, and each is 0 when
                                                        // missing. The callback's kid is only sent as a
                                                        // request parameter.
                                                        provider.enterClassRoomRecord(
                                                            this, classId,
                                                            data?.optLong(
                                                                "kid"
                                                            ) ?: 0,
                                                            data?.optLong("rewid")
                                                                ?: 0,
                                                            0, lessonId,
                                                            data?.optLong("roomid")
                                                                ?: 0,
                                                            false
                                                        )
                                                    }
                                                    onDialogDismiss.onDismiss()
                                                } else {
                                                    onDialogDismiss.onDismiss()
                                                }
                                            }.execute()
                                    } else {
                                        // Every other course type opens the classroom builder
                                        // route with lessonId and the course type's value, then
                                        // dismisses at once.
                                        val param = Param()
                                        param.put("lessonId", lessonId)
                                        param.put("courseType", courseType.value())
                                        RouterConstants
                                            .openRoute(activity, "/talk/service/classroom/builder", param)
                                        onDialogDismiss.onDismiss()
                                    }
                                } else {
                                    // A declined dialog is logged and dismissed without entering.
                                    UMAnalyticsHelper.onEvent(
                                        activity,
                                        "Home_Kid_Page",
                                        "进入教室弹框关闭"
                                    )
                                    onDialogDismiss.onDismiss()
                                }
                            }
                        }
                }
            }
        }
    }

    /**
     * If a trial application is needed, queues popup 201, which opens the returned url (an empty
     * string when null) and dismisses at once. It then asks the poster service to handle the home
     * page jump.
     */
    private fun fetchTrialApply() {
        val vm: ConsumptionLevelOperation = ConsumptionLevelOperation
        vm.checkNeedApplyOfficialFreeTrial(activity,
            object : ConsumptionLevelOperation.OnCheckNeedApplyOfficialFreeTrial {
                override fun needApplyOfficialTrial(need: Boolean, url: String?) {
                    if (need) {
                        PopupManager.instance()
                                .addPopup(201) { activity, onDialogDismiss ->
                                    RouterConstants.openRoute(activity, url?:"", Param())
                                    onDialogDismiss.onDismiss()
                                }
                    }
                }
            })

        // ARouter navigation returns the provider registered at this path. The type check skips
        // the jump when none matches.
        val provider =
            ARouter.getInstance().build("/advertise/service/getposter").navigation()
        if (provider is AdvertiseService) {
            provider.handleJump("home_page_jump")
        }
    }

    /**
     * Requests poster types 8 and 17. The success callback runs per type: 8 fills the banner and
     * 17 the floating poster, and any other type is only logged. A failure hides both. Callbacks
     * are ignored once the activity is gone.
     */
    private fun loadAdvertiseData() {
        val advertiseService =
            ARouter.getInstance().build("/advertise/service/getposter").navigation()
        (advertiseService as? AdvertiseService)?.loadPosters(
            listOf(8, 17),
            { posterType, posterList ->
                if (mActivity == null) return@loadPosters
                when (posterType) {
                    8 -> {
                        showBanners(posterList)
                    }
                    17 -> {
                        showFloatPoster(posterList)
                    }
                    else -> {
                        Logger.error("未知类型")
                    }
                }
            }, {
                dataBindingView.bannerView.visibility = View.GONE
                dataBindingView.topEntranceView.showPosterView(false)
            })
    }

    /**
     * Loads the home's data again; its answer runs onQueryFinished.
     */
    private fun commitRoutineQuery() {
        homepageViewModel.refresh()
    }

    /**
     * Builds one Banner per poster from its image url and jump route. An empty list hides the
     * view. Auto play is on only for two or more banners.
     */
    private fun showBanners(posterList: ArrayList<Poster>) {
        val bannerList = arrayListOf<Banner>()
        for (item in posterList) {
            val banner = Banner(item.imageUrl(), item.jumpRoute())
            bannerList.add(banner)
        }
        if (bannerList.isEmpty()) {
            dataBindingView.bannerView.visibility = View.GONE
        } else {
            dataBindingView.bannerView.visibility = View.VISIBLE
            dataBindingView.bannerView.setBanners(bannerList)
            if (bannerList.size <= 1) {
                dataBindingView.bannerView.setAutoPlay(false)
            } else {
                dataBindingView.bannerView.setAutoPlay(true)
            }
            dataBindingView.bannerView.setBannerViewItemClick { banner ->
                val idx = bannerList.indexOf(banner) + 1
                // a route that carries an http link reports the link itself
                val url: String? = if (!TextUtils.isEmpty(banner.getRoute()) && banner.getRoute().contains("http")) {
                    // A route containing "http" keeps everything from the first "http" on. If the
                    // route also contains "/web", that tail is URL-decoded as UTF-8. A decode
                    // error leaves the undecoded tail.
                    var result: String = banner.getRoute()
                    val position: Int = result.indexOf("http")
                    result = result.substring(position)
                    if (banner.getRoute().contains("/web")) {
                        try {
                            result = URLDecoder.decode(result, "utf-8")
                        } catch (e: UnsupportedEncodingException) {
                            e.printStackTrace()
                        } catch (e: IllegalArgumentException) {
                            e.printStackTrace()
                        }
                    }
                    result
                } else {
                    // Without an http route, mode 1 reports the banner's url, mode 3 the action's
                    // url (which may be null), and any other mode an empty string.
                    when (banner.getMode()) {
                        1 -> banner.getUrl()
                        3 -> banner.getAction()?.url()
                        else -> ""
                    }
                }
                UMAnalyticsHelper.reportPageEvent(context, false,2, Util.buildParams(
                    "banner_order", idx
                ), "1.2_Homepage_page.2_Default_area.2_A512806_ele")
                UMAnalyticsHelper.onEvent(mActivity,
                    "Touch_Users", String.format(
                        Locale.getDefault(), "BNR-%d-%s-点击",
                        idx, UrlUtils.simplify(url)
                    )
                )
            }
            // Ignores positions outside the list. It then derives the url exactly as the click
            // handler does and logs a show event with the 1-based position.
            dataBindingView.bannerView.setBannerViewShow { position ->
                if (position >= 0 && bannerList.size > position) {
                    val banner: Banner = bannerList[position]
                    val url: String? = if (!TextUtils.isEmpty(banner.getRoute()) && banner.getRoute().contains("http")) {
                        var result: String = banner.getRoute()
                        val index: Int = result.indexOf("http")
                        result = result.substring(index)
                        if (banner.getRoute().contains("/web")) {
                            try {
                                result = URLDecoder.decode(result, "utf-8")
                            } catch (e: UnsupportedEncodingException) {
                                e.printStackTrace()
                            } catch (e: IllegalArgumentException) {
                                e.printStackTrace()
                            }
                        }
                        result
                    } else {
                        when (banner.getMode()) {
                            1 -> banner.getUrl()
                            3 -> banner.getAction()?.url()
                            else -> ""
                        }
                    }
                    UMAnalyticsHelper.onEvent(mActivity,
                        "Touch_Users", String.format(
                            Locale.getDefault(), "BNR-%d-%s-展示",
                            position + 1, UrlUtils.simplify(url)
                        )
                    )
                }
            }
        }
    }

    /**
     * Uses only the first poster and needs a non-empty image url. Otherwise it hides the poster
     * view. A tap opens that poster's jump route and logs the click.
     */
    private fun showFloatPoster(posterList: ArrayList<Poster>) {
        if (posterList.size != 0 && !TextUtils.isEmpty(posterList[0].imageUrl())) {
            dataBindingView.topEntranceView.showPoster(
                posterList[0].isGif(),
                posterList[0].imageUrl()
            ) { view ->
                RouterConstants
                    .openRoute(mActivity, posterList[0].jumpRoute())
                UMAnalyticsHelper.onEvent(
                    mActivity,
                    "HomePage_PosterAward_Click", "首页推荐有奖点击"
                )
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        } else {
            dataBindingView.topEntranceView.showPosterView(false)
        }
    }

    /**
     * Requests poster type 13 for the draggable service button. The button shows only when the
     * first poster has both an image url and a jump route. A failure hides it.
     */
    private fun initOnlineService() {
        (ARouter.getInstance().build("/advertise/service/getposter").navigation() as? AdvertiseService)
            ?.loadPosters(listOf(13), { _, posters ->
                val poster = posters.firstOrNull()
                if (poster == null || TextUtils.isEmpty(poster.imageUrl())
                    || TextUtils.isEmpty(poster.jumpRoute())
                ) {
                    dataBindingView.imvConnectService.visibility = View.GONE
                } else {
                    dataBindingView.imvConnectService.visibility = View.VISIBLE
                    dataBindingView.imvConnectService.showAd(
                        poster.isGif(), poster.imageUrl(), { view ->
                            RouterConstants.openRoute(
                                activity, poster.jumpRoute(), Param()
                            )
                            SensorsDataAutoTrackHelper.trackViewOnClick(view)
                        }, true
                    )
                }
            }, {
                dataBindingView.imvConnectService.visibility = View.GONE
            })
    }

    /**
     * Pull-to-refresh and retry call refreshContent and then this method. When online, the view
     * model's refresh therefore runs from both.
     */
    private fun reloadData() {
        homepageViewModel.refresh()
        loadAdvertiseData()
    }

    /**
     * When online, removes the offline prompt, reloads the curriculum guide and queries the home
     * data. When offline, it stops the loading view, attaches the prompt and reports the load
     * time.
     */
    private fun refreshContent() {
        if (isConnected) {
            mEmptyPrompt?.rootView()?.let { dataBindingView.rootLayout.removeView(it) }
            mTopCardViewModel?.loadCurriculumGuide(requireContext())
            commitRoutineQuery()
        } else {
            dataBindingView.loadingLayout.visibility = View.GONE
            dataBindingView.loadingView.stopAnimation()
            if (mEmptyPrompt == null) {
                mEmptyPrompt = JuniorHomePageEmptyPrompt(mActivity, dataBindingView.rootLayout)
                // The listener is set once, when the prompt is created. A tap re-reads the network
                // state before refreshing, so a restored connection takes the online branch.
                mEmptyPrompt?.retryButton()?.setOnClickListener { view ->
                    isConnected =
                        com.obvalia.network.NetworkMonitor.getInstance().isConnected()
                    refreshContent()
                    reloadData()
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }
            }
            val promptView = mEmptyPrompt?.rootView()
            // The indexOfChild check keeps the same view from being added twice. Adding a view
            // that already has a parent throws.
            if (promptView != null && dataBindingView.rootLayout.indexOfChild(promptView) == -1) {
                dataBindingView.rootLayout.addView(promptView)
            }

            //loaded
            if (pageStartTime != 0L) {
                UMAnalyticsHelper.reportPageEvent(
                    mActivity,false,3,
                    Util.buildParams(
                        "cb_main",
                        System.currentTimeMillis() - pageStartTime,
                        "cb_tag",
                        BaseAppHelper.launchTag()
                    ),
                    "1.2_Homepage_page.2_Default_area.2_A1210357_ele"
                )
            }
            // Zeroing the start time means a later offline pass skips the load-time report.
            pageStartTime = 0L
            BaseAppHelper.clearLaunchTag()
        }
    }

    /**
     * Updates the crash report user id when a profile exists. It then redraws the top bar's name,
     * avatar and unread count.
     */
    override fun onProfileUpdate() {
        profile?.let {
            CrashReport.setUserId(it.id().toString())
        }
        showProfile()
        refreshUnreadCount()
    }

    /** The signed-in kid's avatar (a tap opens the profile) and nickname in the top bar. */
    private fun showProfile() {
        val account = AppContext.account()
        dataBindingView.topEntranceView.setNickName(account.name)
        dataBindingView.topEntranceView.setAvatar(account.avatar) {
            (ARouter.getInstance().build("/talk/service/profile").navigation() as com.obvalia.talk.baseui.service.ProfileService)
                .openProfile(mActivity, Teacher(account))
        }
    }

    /**
     * In this class it is called only from the delayed runnable posted after the first data
     * arrives.
     */
    fun setQueryFinished(isFinished: Boolean) {
        isQueryFinish = isFinished
    }

    /**
     * onQueryFinished is assigned before bindObservers, so every data emission finds it set. The
     * handler is created before reloadData, so the 1200 ms post made by the first answer is not
     * dropped.
     */
    override fun initData(): Boolean {
        dataBindingView.setLifecycleOwner(this)
        onQueryFinished = {
                dataLoaded = true
                if (dataBindingView.loadingLayout.visibility == View.VISIBLE) {
                    dataBindingView.loadingLayout.visibility = View.GONE
                    dataBindingView.loadingView.stopAnimation()
                    mPendingRunnable = Runnable {
                        setQueryFinished(true)
                        tryShowHomeGuide()
                    }
                    // The 1200 ms delay holds the guide back after the loading layout disappears.
                    handler?.postDelayed(mPendingRunnable!!, 1200)

                    //loaded
                    UMAnalyticsHelper.reportPageEvent(
                        mActivity,false,3,
                        Util.buildParams(
                            "cb_main",
                            System.currentTimeMillis() - pageStartTime,
                            "cb_tag",
                            BaseAppHelper.launchTag()
                        ),
                        "1.2_Homepage_page.2_Default_area.2_A1210357_ele"
                    )
                    pageStartTime = 0L
                    BaseAppHelper.clearLaunchTag()
                }
        }
        // The network state counts as connected only when an activity is attached.
        isConnected = mActivity != null && com.obvalia.network.NetworkMonitor.getInstance().isConnected()
        profile = CustomerAccountProfile.instance()
        mTopCardViewModel = RendaVelViewModel.create(BaseApp.instance(), this, HomepageTopCardViewModel::class.java)
        homepageViewModel = RendaVelViewModel.create(BaseApp.instance(), this, HomepageViewModel::class.java)
        bindObservers()
        // A no-argument Handler binds to the calling thread's looper. Here that is the thread
        // running initData.
        handler = Handler()
        reloadData()
        return true
    }

    private var dataLoaded = false

    override fun initViews() {
        UMAnalyticsHelper.onEvent(mActivity, "Home_Kid_Page", "页面进入")

        // Registers for new badge messages. onDestroy unregisters.
        BadgeManager.instance().register(this)


        // Makes the service button draggable, anchored at the right and bottom. Only the end of a
        // drag adjusts its margins.
        ViewMoveUtil.Builder(dataBindingView.imvConnectService)
            .setMarginDirection("RightBottom")
            .setOnMarginChangeListener(object : ViewMoveUtil.OnMarginChangeListener {
                override fun onMarginChanged(leftMargin: Int, topMargin: Int, rightMargin: Int, bottomMargin: Int) {

                }

                override fun onDragEnded(leftMargin: Int, topMargin: Int, rightMargin: Int, bottomMargin: Int) {
                    val params = dataBindingView.imvConnectService.layoutParams as? RelativeLayout.LayoutParams
                    if (params != null && mActivity != null) {
                        val bottomMarginForResult = (ResourcesUtils.dimension(
                            mActivity, R.dimen.space_60
                        )).toInt()
                        val maxBottomMargin = DisplayUtils.screenHeight(
                            mActivity!!
                        ) - (ResourcesUtils.dimension(mActivity, R.dimen.space_200)).toInt()
                        // Keeps the bottom margin between space_60 and the screen height minus
                        // space_200. A value already inside that range is left as dragged.
                        if (bottomMargin > maxBottomMargin) {
                            params.bottomMargin = maxBottomMargin
                        } else if (bottomMargin < bottomMarginForResult) {
                            params.bottomMargin = bottomMarginForResult
                        }
                        val marginRightFinal = (ResourcesUtils.dimension(
                            mActivity, R.dimen.space_15
                        )).toInt()
                        // Snaps the button to a side. A right margin past half the screen width
                        // means it was dropped on the left half. For example, on a 1080 px screen
                        // with a 150 px button and space_15 = 45, a right margin of 600 becomes
                        // 885, which leaves the left edge 45 px from the screen edge.
                        if (rightMargin > DisplayUtils.getScreenWidth(mActivity) / 2) {
                            params.rightMargin = DisplayUtils.getScreenWidth(mActivity) - dataBindingView.imvConnectService.width - marginRightFinal
                        } else {
                            params.rightMargin = marginRightFinal
                        }
                        dataBindingView.imvConnectService.layoutParams = params
                    }
                }
            }).attach()

        // Stays visible until the first data arrives or an offline refresh hides it.
        dataBindingView.loadingLayout.visibility = View.VISIBLE

        // Logs the tap with the lesson id. Without an attached activity it falls back to the top
        // activity, then opens the classroom builder with lessonId and the course type's value.
        dataBindingView.appointmentCardView.enterClassroomListener = (object : AppointmentCardBigView.EnterClassroomListener {
            override fun onEnterClassroom(option: EnterClassroomParam) {
                val param = Param()
                param.put("lessonid", option.lessonId)
                TKLog.logEvent("room_enter_click_reserve", param)
                val context: Activity? = activity ?: ActivityStack.topActivity()

                val param1 = Param()
                param1.put("lessonId", option.lessonId)
                param1.put("courseType", option.courseType.value())
                RouterConstants
                    .openRoute(context, "/talk/service/classroom/builder", param1)
            }
        })


        // One instance serves both course-view roles. The non-null assertion requires an attached
        // activity at this point.
        val scheduleSingleClass = ScheduleSingleClassImpl(mActivity!!)
        dataBindingView.courseView.scheduleSingleClass = scheduleSingleClass
        dataBindingView.courseView.onNoTeacherCourseCall = scheduleSingleClass

        // A pull refreshes the content and reloads the data and posters.
        dataBindingView.refreshLayout.setOnRefreshListener {
            refreshContent()
            reloadData()
        }
        profile?.registerListener(this)
        showProfile()
        dataBindingView.topEntranceView.setMedalClick { RouterConstants.openRoute(activity, "/certificatebadge/center") }

        // Banners get 20-unit padding on each side, a corner radius of 14 and spacing of 12. Auto
        // play stays off until showBanners knows how many banners there are.
        val size20 = (ResourcesUtils.dimension(mActivity, R.dimen.space_20)).toInt()
        dataBindingView.bannerView.setAutoPlay(false)
        dataBindingView.bannerView.setOption(
            ShadowedBannerView.BannerOption(335, 300 / 2)
                .setCornerRadius((ResourcesUtils.dimension(mActivity, R.dimen.space_14)).toInt())
                .setSpacing((ResourcesUtils.dimension(mActivity, R.dimen.space_12)).toInt())
                .setPaddingStart(size20)
                .setPaddingEnd(size20)
        )

        // Both calls may queue dialogs through PopupManager once the views are wired.
        observeScheduleNear()
        fetchTrialApply()

        profile?.let {
            CrashReport.setUserId(it.id().toString())

        }
        initOnlineService()
    }

    /**
     * Does work only while the fragment is the visible page. It reloads online config and the
     * profile, refreshes the content, restarts the stay timer and reports an entry.
     */
    override fun onResume() {
        super.onResume()
        if (userVisibleHint) {
            OnlineConfig.getInstance().load()
            CustomerAccountProfile.instance().refresh()
            refreshContent()
            visibleStartTime = System.currentTimeMillis()
            //enter_page
            UMAnalyticsHelper.reportPageEvent(context,false,1, Util.buildParams(
                "refer_url", "unknown",
                "client_ts", 0
            ), enterTrackCode)
        }
    }

    /**
     * Stops guide audio even when the fragment is not visible. The stay time is reported only
     * while it is visible.
     */
    override fun onPause() {
        super.onPause()
        if (TaskCenterGuideView.playingAudio() != null) {
            MediaHelper.stop(TaskCenterGuideView.playingAudio())
        }
        if (userVisibleHint) {
            UMAnalyticsHelper.reportPageEvent(context, false, 7, Util.buildParams(
                "refer_url", "unknown",
                "client_ts", System.currentTimeMillis() - visibleStartTime
            ), stayTrackCode)
        }
    }

    /**
     * Only request 110 with RESULT_OK and a non-zero starCount queues popup 301. If the star
     * dialog service is missing, the popup dismisses at once so the queue moves on.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == 110 && mActivity != null) {
                data?.apply {
                    val starCount = getIntExtra("starCount", 0)
                    if (starCount != 0) {
                        PopupManager.instance().addPopup(301) { activity, onDialogDismiss ->
                            val classRoomDialogService = ARouter.getInstance()
                                .build("/talk/service/show_class_room_star")
                                .navigation() as? ClassRoomStarDialogService
                            if (classRoomDialogService != null) {
                                classRoomDialogService.showStarDialog(activity, starCount
                                ) {
                                    onDialogDismiss.onDismiss()
                                }
                            } else {
                                onDialogDismiss.onDismiss()
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * Start point for the load-time report, which is sent with the first data or the first offline
     * refresh.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        pageStartTime = System.currentTimeMillis()
    }

    /**
     * Removing every handler callback keeps the delayed guide runnables from running after
     * destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        PushMessageHandler.unregister(this)
        profile?.unregisterListener(this)
        BadgeManager.instance().unregister(this)
        handler?.removeCallbacksAndMessages(null)
        BaseAppHelper.clearLaunchTag()
        BaseAppHelper.release()
    }

    override fun onEventMainThread(event: Event) {
        super.onEventMainThread(event)
        when (event.type) {
            // Appointment changes re-query only the home data, not the posters.
            AppointmentAction.kCancelAppointment, AppointmentEventType.kScheduleApplySuccess, AppointmentEventType.kRefreshAppointment -> {
                commitRoutineQuery()
            }
            ScheduleType.kScheduleSingleClass -> {
                dataBindingView.courseView.tryAppointCourse()
            }
            ChatEventType.kTotalUnreadMsgCountUpdate -> {
                dataBindingView.topEntranceView.setMessageTipCount(ChatManager.getInstance().totalUnreadCount())
            }
            HomePageEventType.RefreshHomePage -> {
                val currentTime = System.currentTimeMillis()
                // Throttles to one refresh per 30 s. For example, events at 0 s and 20 s give one
                // refresh, and a third at 31 s refreshes again.
                if (currentTime - lastRefreshTime > 30 * 1000) {
                    refreshContent()
                    lastRefreshTime = currentTime
                }
            }
            HomePageEventType.ScrollHome -> {
                // "up" scrolls to 200 dp. Any other data scrolls to the top.
                if (event.data === "up") {
                    dataBindingView.scrollView.scrollTo(0, AutoSizeUtils.dp2px(activity, 200f))
                } else {
                    dataBindingView.scrollView.scrollTo(0, 0)
                }
            }
        }
    }

    /**
     * A null handler means initData has not run yet, so earlier visibility changes take neither
     * branch's visible work. When shown, it refreshes at most once per 10 s and reports an entry.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (userVisibleHint && handler != null) {
            if (isFirstVisible) {
                isFirstVisible = false
            }
            val time = System.currentTimeMillis()
            if (time - visibleRefreshTime > 10000L) {
                refreshContent()
                visibleRefreshTime = time
            }

            visibleStartTime = System.currentTimeMillis()
            UMAnalyticsHelper.reportPageEvent(context,false,1, Util.buildParams(
                "refer_url", "unknown",
                "client_ts", 0
            ), enterTrackCode)
        } else {
            // When hidden, it cancels the stored guide runnable and stops guide audio. It reports
            // stay time only if the fragment has been visible before.
            mPendingRunnable?.run { handler?.removeCallbacks(this) }
            if (TaskCenterGuideView.playingAudio() != null) {
                MediaHelper.stop(TaskCenterGuideView.playingAudio())
            }
            if (!isFirstVisible) {
                UMAnalyticsHelper.reportPageEvent(context, false, 7, Util.buildParams(
                    "refer_url", "unknown",
                    "client_ts", System.currentTimeMillis() - visibleStartTime
                ), stayTrackCode)
            }
        }
    }
    /**
     * isConnected here is the parameter, not the field. When it is true, the inner star dialog is
     * queued. Otherwise the profile is refreshed, popuptype 1 opens the star coin jar route with
     * the payload's fields, and any other value queues the add-star dialog.
     */
    override fun onCallSessionAddStar(isConnected: Boolean, data: JSONObject) {
        if (isConnected) {
            PopupManager.instance().showPopup(false, 301) { activity, onDialogDismiss ->
                val starCoinService = ARouter.getInstance()
                    .build("/junior_star_coin/my_starcoin/dialog/inner")
                    .navigation() as? StarCoinService
                if (mActivity != null && starCoinService != null) {
                    starCoinService.showInnerDialog(mActivity, data) {
                        onDialogDismiss.onDismiss()
                    }
                } else {
                    onDialogDismiss.onDismiss()
                }
            }
            return
        }
        (ARouter.getInstance().build("/talk/service/profile")
            .navigation() as ProfileService).refreshProfile()
        if (data.optInt("popuptype") == 1) {
            val param = Param()
            param.put("method", "StarCoinJar")
            param.put("coinamount", data.optInt("coinamount"))
            param.put("cn", data.optInt("cn"))
            param.put("reason", data.optString("reason"))
            param.put("voiceurl", data.optString("voiceurl"))
            RouterConstants.openRoute(activity, "/junior_star_coin/my_starcoin/dialog", param)
            return
        }
        PopupManager.instance().showPopup(false, 301) { activity, onDialogDismiss ->
            val starCoinService = ARouter.getInstance()
                .build("/junior_star_coin/my_starcoin/dialog/inner")
                .navigation() as? StarCoinService
            if (mActivity != null && starCoinService != null) {
                starCoinService.showAddStarDialog(mActivity, data) {
                    onDialogDismiss.onDismiss()
                }
            } else {
                onDialogDismiss.onDismiss()
            }
        }
    }

    companion object
}
