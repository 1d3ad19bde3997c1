/*
 * Hosts the parent app's main screen: four tab fragments in a ViewPager, switched from a bottom
 * navigation bar, plus startup work such as update checks, permission requests and queued popups.
 * A tab tap goes through selectTab to setCurrentItem, and the pager's onPageSelected then either
 * posts a refresh event when the current page is selected again or sets the status-bar font for a
 * new page. Popups are never shown directly: lambdas taking an Activity and a PopupCompletion are
 * enqueued on PopupListManager with a number, and each must call complete. Event-bus messages
 * drive logout handling, badge and coupon popups, and the update, music and star badges drawn over
 * navigation items.
 */
package cn.obvalia.talk_parent

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.support.design.internal.BottomNavigationItemView
import android.support.design.internal.BottomNavigationMenuView
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import cn.htjyb.ResourcesUtils
import com.obvalia.lifecycle.AppState
import cn.htjyb.gray.GrayChecker
import cn.htjyb.gray.GrayListener
import com.obvalia.utils.permission.PermissionHelper
import cn.obvalia.talk.common.AppController
import cn.obvalia.talk.common.AppInstances
import cn.obvalia.talk.module.badge.BadgeActivity
import cn.obvalia.talk.module.base.BaseActivity
import cn.obvalia.talk.module.classroom.dialog.ShareTeacherAfterClassDialog
import com.xcjk.baselogic.constants.HomePageEventType
import cn.obvalia.talk.module.homepage.filter.FilterManager
import cn.obvalia.talk.module.homepage.model.StudyDiaryShareNotifier
import cn.obvalia.talk.module.order.OrderEventType
import cn.obvalia.talk.module.order.parent.StudyDiaryShareDlg
import cn.obvalia.talk.module.order.parent.StudyDiaryShareInviteDlg
import cn.obvalia.talk.utils.app.AppUpdateManager
import cn.obvalia.talk.utils.app.HandlerHook
import cn.obvalia.talk.utils.app.NotificationIntentHelper
import cn.obvalia.talk.utils.app.UpdateChecker
import cn.obvalia.talk.utils.app.UpdateNotifier
import cn.obvalia.talk.utils.stat.StatHelper
import cn.obvalia.talk_parent.databinding.ParentActivityMainBinding
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.account.AccountState as AccountEventType
import cn.obvalia.talk.utils.analytics.Analytics
import com.obvalia.log.LogManager
import com.obvalia.pay.coupon.dialog.NewCouponDlg
import com.obvalia.pay.coupon.manager.CouponManager
import com.obvalia.talk.baseservice.badge.BadgeService
import com.obvalia.talk.baseui.activity.ActivityStack
import com.obvalia.talk.baseui.base.popuplist.PopupCompletion
import com.obvalia.talk.baseui.base.popuplist.PopupListManager
import com.obvalia.talk.baseui.model.RouteHandler
import com.obvalia.talk.baseui.url.ClientUrl
import com.obvalia.talk.baseui.utils.ScreenUtils
import com.obvalia.talk.baseui.utils.TimestampStore
import com.obvalia.talk.baseui.utils.AlertPreferences
import com.obvalia.talk.baseui.utils.voice.VoicePlayer
import com.obvalia.talk.baseui.utils.voice.VoiceUtils
import com.obvalia.talk.baseui.widgets.RedPointNumberView
import com.obvalia.utils.EventMessage
import com.obvalia.utils.FileUtils
import com.obvalia.utils.event.EventSubscriber as EventListener
import com.obvalia.utils.permission.PermissionUtil
import com.obvalia.utils.toast.ToastUtil
import de.greenrobot.event.EventBus as EventDispatcher
import java.io.File
import java.util.Locale

@Route(path = "/talk_parent/parent/main")
class ParentMainActivity : BaseActivity(), ViewPager.OnPageChangeListener, EventListener{
    /**
     * Each badge view is inflated on the first call of its show method and cached here; every show
     * method first removes the cached view from the same item, so showing twice on one tab does
     * not add a second copy.
     */
    private var updateBadgeView: View? = null
    private var musicBadgeView: View? = null
    private var coinBadgeView: View? = null

    private lateinit var binding: ParentActivityMainBinding

    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always show the toast.
     */
    private var lastBackPressTime: Long = 0
    /**
     * Page index from the previous onPageSelected call, compared with the new index to tell a
     * re-selection from a switch.
     */
    private var currentTabIndex = 0

    /**
     * Built once in initViews in tab order 0 to 3; the pager adapter and onActivityResult both
     * read it, so it must be set before either runs.
     */
    private lateinit var fragmentList: List<Fragment>

    companion object {
        // Set in initData from preferences; true when the stored flag has never been written as
        // false.
        private var isFirstOpen = false
    }

    override fun initObserver() {
        // binding is lateinit, so any method that touches the views must run after this
        // assignment.
        binding = mBindingView as ParentActivityMainBinding
    }

    override fun getLayoutResId(): Int {
        return R.layout.parent_activity_main
    }

    override fun supportDataBinding(): Boolean {
        return true
    }

    // 仅在配置开启且 Android 9 及以下时 hook 主线程 Handler
    private fun hookHandler() {
        val enableHook = AppInstances.getOnlineConfig().isHookHandlerEnabled()
        if (enableHook && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            // ErrorLogger receives the throwables reported by the hook and forwards them to
            // Analytics.
            HandlerHook.hook(ErrorLogger)
        } else {
            Log.i("handler", "cancel hook handler")
        }
    }

    override fun initViews() {
        // These indices must match the ids mapped in selectTab and the positions handled in
        // onPageSelected; adding a tab means changing all three together.
        fragmentList = listOf(
                createFragment(0),
                createFragment(1),
                createFragment(2),
                createFragment(3)
        )
        // getItem hands back the prebuilt instances instead of creating new ones, so state kept in
        // a tab fragment belongs to the object in fragmentList.
        binding.viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return fragmentList[position]
            }

            override fun getCount(): Int {
                return fragmentList.size
            }
        }

        binding.viewPager.addOnPageChangeListener(this)
        // With four pages and a limit of 3, every page stays alive once created, so switching tabs
        // does not rebuild them.
        binding.viewPager.offscreenPageLimit = 3

        // Returning true marks the tapped item as selected; the pager moves in selectTab.
        binding.bottomNavigaion.setOnNavigationItemSelectedListener {
            selectTab(it)
            return@setOnNavigationItemSelectedListener true
        }
        // A null tint list keeps the icons' own colours.
        binding.bottomNavigaion.itemIconTintList = null

        refreshUpdateBadge()

        // When the flag was read as true, writes false so later launches read it as already
        // opened; the companion value stays true for this process.
        if (Companion.isFirstOpen) {
            preferences?.edit()
                    ?.putBoolean("first_open_rendavel", false)?.apply()
        }
        // Also called again on the kShareStar event.
        registerStudyDiaryShareCallback()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An interrupted request returns empty arrays; only non-empty results are forwarded to
        // PermissionHelper.
        if (grantResults.isNotEmpty()) {
            PermissionHelper.onRequestPermissionsResult(requestCode, grantResults)
        }
    }

    private fun selectTab(item: MenuItem) {
        val position: Int
        // Any other menu id returns without touching the pager.
        when (item.itemId) {
            R.id.junior_home -> {
                position = 0
            }
            R.id.junior_course -> {
                position = 1
            }
            R.id.junior_shopping -> {
                position = 2
            }
            R.id.junior_my -> {
                position = 3
            }
            else -> return
        }

        // false switches without a scroll animation.
        binding.viewPager.setCurrentItem(position, false)
    }

    private fun createFragment(index: Int) : android.support.v4.app.Fragment {
        // Every index starts from the home-page fragment and only 1 to 3 replace it, so 0 and any
        // other index get the home page; each route falls back to a blank Fragment when navigation
        // does not return a Fragment.
        var fragment = ARouter.getInstance().build("/parent_home/fragment/homepage").navigation()
                as? android.support.v4.app.Fragment ?: android.support.v4.app.Fragment() // until the tab's screen is in the build
        when (index) {
            1 ->
                fragment = ARouter.getInstance().build("/talk/parent/home/fragment/mycourse").navigation()
                        as? android.support.v4.app.Fragment ?: android.support.v4.app.Fragment()

            2 -> {
                // This produces "<shopping
                // url>?source=3&rendavel_fullscreen=1&disable_back_icon=1".
                val url = String.format(Locale.getDefault(), "%s?%s",
                        ClientUrl.kParentStarShoppingUrl.value(), "source=3" + "&" + "rendavel_fullscreen=1" + "&" + "disable_back_icon=1")
                // The built URL is passed to the web-view fragment as its "url" string argument.
                fragment = ARouter.getInstance().build("/talk/module/web/fragment/palfishwebview")
                        .withString("url", url).navigation() as? android.support.v4.app.Fragment
                        ?: android.support.v4.app.Fragment()
            }
            3 ->
                fragment = ARouter.getInstance().build("/parent_home/fragment/my").navigation()
                        as? android.support.v4.app.Fragment ?: android.support.v4.app.Fragment()
        }
        return fragment
    }

    /**
     * Stays null until initData opens it, which is why initViews reaches it through safe calls.
     */
    private var preferences: SharedPreferences? = null
    override fun initData(): Boolean {
        // Static reference to this activity, cleared again in onDestroy.
        AppController.mainActivity = this
        // The result arrives in updateCheckCallback, which may enqueue an update dialog.
        AppUpdateManager.instance().checkUpdate(updateCheckCallback)

        // The launch intent goes through the same handling as intents delivered to onNewIntent.
        handleNewIntent(intent)
        checkLoggingStatus()
        CouponManager.instance().refresh()

        scheduleStartupPopup()

        PermissionHelper.attach(this)
        // After 100 ms the dummy runnable marks the main UI as ready through AppState.
        window.decorView.postDelayed(dummy, 100L)

        hookHandler()
        GrayChecker.check("optimize_log", OptimizeLogCallback)
        PopupListManager.instance.attach(this)
        AppController.controller().initWhenEnterApp()

        // The default of true makes a missing value count as a first open.
        preferences = getSharedPreferences("first_open_rendavel", Context.MODE_PRIVATE)
        isFirstOpen = preferences!!.getBoolean("first_open_rendavel", true)
        // Deletes any play file left from an earlier run; the kStartPlay handler writes it again.
        val file = File(VoiceUtils.getPlayFilePath())
        if (file.exists()) {
            file.delete()
        }
        return true
    }

    private fun scheduleStartupPopup() {
        if (!AppController.controller().supportAndroid8()) {
            return
        }
        val r = Runnable {
            // Completes with the negation of the flag AlertPreferences passes back, so true from
            // showIfNeeded gives complete(false).
            PopupListManager.instance.enqueue(2) { activity, popupCompletion ->
                AlertPreferences.showIfNeeded(activity) {
                    popupCompletion.complete(!it)
                }
            }
        }
        // Posted on the navigation view two seconds later, so the popup is enqueued only after
        // initData has finished.
        binding.bottomNavigaion.postDelayed(r, 2000)
    }

    private fun handleUriIntent(intent: Intent) {
        // An empty or missing "uri" extra is skipped; otherwise it is routed, then removed so the
        // same intent is not routed twice, and the activity's own intent data is cleared.
        val stringUri = intent.getStringExtra("uri")
        if (!TextUtils.isEmpty(stringUri)) {
            RouteHandler.handle(this, Uri.parse(stringUri))
            intent.removeExtra("uri")
            val i = getIntent()
            i.data = null
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleNewIntent(intent)
        // Login status is checked again after each new intent.
        checkLoggingStatus()
    }

    override fun onResume() {
        super.onResume()
        // Lets queued popups show each time the activity returns to the foreground.
        PopupListManager.instance.process()
        checkLoggingStatus()
        if (BadgeService.instance().hasNewBadge()) {
            PopupListManager.instance.enqueue(9, PopupBadgeAction)
        }
    }

    private val dummy = Runnable {
        AppState.setMainUiReady(true)
    }

    private fun handleNewIntent(intent: Intent) {
        NotificationIntentHelper.handle(this, intent)
        handleUriIntent(intent)

        // Every handled intent, the launch intent included, enqueues one more permission popup two
        // seconds later.
        binding.bottomNavigaion.postDelayed({
            PopupListManager.instance.enqueue(2, PopupAction2)
        }, 2000)
    }

    /**
     * Completes with true once PermissionUtil's callback fires, whatever the permission result.
     */
    private val PopupAction2: (Activity, PopupCompletion) -> Unit = { _, completion ->
        PermissionUtil.instance().requestPermissions(this@ParentMainActivity) {
            completion.complete(true)
        }
    }

    /**
     * Opens BadgeActivity and completes with false at once, without waiting for that screen to
     * close.
     */
    private val PopupBadgeAction: (Activity, PopupCompletion) -> Unit = { activity, completion ->
        BadgeActivity.open(activity)
        completion.complete(false)
    }

    /**
     * If the dialog reports true, opens the coupon list and completes with false; otherwise
     * completes with true.
     */
    private val PopupCouponAction: (Activity, PopupCompletion) -> Unit = { activity, completion ->
        NewCouponDlg.show(activity) {
            if (it) {
                ARouter.getInstance().build("/pay/coupon/mycoupon").navigation()
                completion.complete(false)
            } else {
                completion.complete(true)
            }
        }
    }

    /**
     * Enqueued from the kGainNewBadge event; opens BadgeActivity and completes with false at once.
     */
    private val PopupShowBadgeAction: (Activity, PopupCompletion) -> Unit = { activity, completion ->
        BadgeActivity.open(activity)
        completion.complete(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the setup from initData and initViews: the static activity reference, queued
        // popups, the share listener, app-level state and the voice player.
        AppController.mainActivity = null
        PopupListManager.instance.clear()
        StudyDiaryShareNotifier.unregister(studyDiaryShareListener)
        AppController.controller().clearWhenExitApp()
        VoicePlayer.instance().release()
    }

    override fun onBackPressed() {
        // An open share dialog consumes the back press first; the exit logic runs only if none of
        // the three handled it.
        if (StudyDiaryShareDlg.handleBackPressed(this)
                || ShareTeacherAfterClassDialog.handleBackPressed(this)
                || StudyDiaryShareInviteDlg.dismissIfShowing(this)) return
        val time = System.currentTimeMillis()
        // Two presses within 3000 ms exit: a press at 10000 shows the toast, and one at 12500
        // (2500 later) clears FilterManager and finishes; a press at 14000 instead (4000 later)
        // shows the toast again and restarts the window.
        if (time - lastBackPressTime < 3000) {
            FilterManager.clear()
            finish()
        } else {
            ToastUtil.show(getString(R.string.main_activity_exit_app_tips))
            lastBackPressTime = time
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // OK results go to every tab fragment whatever the request code; a non-OK result for
        // request code 1 closes this activity, and other non-OK results are ignored.
        if (Activity.RESULT_OK == resultCode) {
            for (fragment in fragmentList) {
                fragment.onActivityResult(requestCode, resultCode, data)
            }
        } else if (1 == requestCode) {
            finish()
        }
    }

    override fun onEventMainThread(event: EventMessage) {
        super.onEventMainThread(event)
        when (event.getType()) {
            AccountEventType.kLoggedOut -> {
                // On logout, resets the stored timestamp to 0, ends any active call, then checks
                // login status again.
                TimestampStore.save(0L)
                if (AppInstances.getCallManager().getCurrentCall() != null) {
                    AppInstances.getCallManager().endCall(AppInstances.getCallManager().getCurrentCall())
                }
                checkLoggingStatus()
            }
            AppUpdateManager.EventType.kAppUpdateStatus, UpdateNotifier.EventType.kUpdateNotifyStatus -> {
                refreshUpdateBadge()
            }
            VoiceUtils.EventType.kStartPlay -> {
                // The play file is deleted before writing so it holds only the latest content,
                // written as GBK; a null payload leaves no file but the music badge is still shown
                // on tab 3.
                val message = event.getData() as VoiceUtils.PlayInfo?
                val f = File(VoiceUtils.getPlayFilePath())
                if (f.exists()) {
                    f.delete()
                }
                if (message != null) {
                    FileUtils.writeString(message.getContent(), f, "GBK")
                }
                // showMusicBadge removes the update badge from tab 3 first; kStopPlay removes only
                // the music badge, and the update badge returns on the next refreshUpdateBadge.
                showMusicBadge(3)
            }
            VoiceUtils.EventType.kStopPlay -> {
                val f = File(VoiceUtils.getPlayFilePath())
                if (f.exists()) {
                    f.delete()
                }
                removeMusicBadge(3)
            }
            BadgeService.Event.kGainNewBadge -> {
                // Skips the popup while the class-room activity is on top, matched by class name;
                // a null top activity still enqueues it.
                if (ActivityStack.topActivity() == null
                        || ActivityStack.topActivity()!!.javaClass.name != "cn.obvalia.talk.module.classroom.classroom.ClassRoomActivity") {
                    PopupListManager.instance.enqueue(9, PopupShowBadgeAction)
                }
            }
            CouponManager.EventType.kGainNewCoupon -> {
                PopupListManager.instance.enqueue(9, PopupCouponAction)
            }
            OrderEventType.kShareStar -> {
                // Registers the share listener again so the star badge follows the new share
                // result.
                registerStudyDiaryShareCallback()
            }
            else -> return
        }
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        // For pages 0 to 2, selecting the current page again posts that page's refresh event, and
        // a switch sets the status-bar font; page 3 has no refresh event, and pages 0 and 3 log a
        // stat event on every selection.
        when (position) {
            0 -> {
                if (currentTabIndex == position) {
                    EventDispatcher.getDefault().post(EventMessage(HomePageEventType.RefreshHomePage))
                } else {
                    setStatusBarForTab("tab_home_page")
                }

                StatHelper.onEvent(this, "teacher_tab", "页面进入")
            }
            1 -> {
                if (currentTabIndex == position) {
                    EventDispatcher.getDefault().post(EventMessage(HomePageEventType.RefreshHomeCourse))
                } else {
                    setStatusBarForTab("tab_course")
                }

            }
            2 -> {
                if (currentTabIndex == position) {
                    EventDispatcher.getDefault().post(EventMessage(HomePageEventType.RefreshCoinMall))
                } else {
                    setStatusBarForTab("tab_shopping")
                }
            }
            3 -> {
                if (currentTabIndex != position) {
                    setStatusBarForTab("tab_my")
                }
                StatHelper.onEvent(this, "my_tab", "页面进入")
            }
            else -> {

            }
        }
        // Stored after the when so the comparisons above still see the previous page.
        currentTabIndex = position
    }

    private fun setStatusBarForTab(tab: String) {
        // Light font for the shopping tab, and for the "my" tab only when AppController.isJunior()
        // is true; e.g. "tab_my" with isJunior false gets dark font, like the other tabs.
        val isShopping = "tab_shopping" == tab
        val isJunior = "tab_my" == tab && AppController.isJunior()
        if (isShopping || isJunior) {
            ScreenUtils.setStatusBarDarkFont(this, false)
        } else {
            ScreenUtils.setStatusBarDarkFont(this, true)
        }
    }

    private fun showUpdateBadge(index: Int) {
        // The menu view is the first child of the navigation view; an index past its item count is
        // ignored.
        val menuView = binding.bottomNavigaion.getChildAt(0) as BottomNavigationMenuView
        if (index < menuView.childCount) {

            // Removing first keeps repeated calls from adding the cached view to the same item
            // twice.
            removeUpdateBadge(index)
            val itemView = menuView.getChildAt(index) as BottomNavigationItemView

            if (null == updateBadgeView) {
                updateBadgeView = LayoutInflater.from(this).inflate(R.layout.layout_junior_badge, itemView, false)
            }

            // Gravity is set only when the inflated params are FrameLayout params.
            val layoutParams = updateBadgeView?.layoutParams as? FrameLayout.LayoutParams
            layoutParams?.gravity = Gravity.CENTER

            itemView.addView(updateBadgeView, layoutParams)
        }
    }

    private fun removeUpdateBadge(index: Int) {
        val menuView = binding.bottomNavigaion.getChildAt(0) as BottomNavigationMenuView
        if (index < menuView.childCount) {
            val itemView = menuView.getChildAt(index) as BottomNavigationItemView

            if (null != updateBadgeView) {
                itemView.removeView(updateBadgeView)
            }
        }
    }

    private fun showMusicBadge(index: Int) {
        val menuView = binding.bottomNavigaion.getChildAt(0) as BottomNavigationMenuView
        if (index < menuView.childCount) {

            // The music badge takes the place of the update badge on the same item.
            removeUpdateBadge(index)
            removeMusicBadge(index)
            val itemView = menuView.getChildAt(index) as BottomNavigationItemView

            if (null == musicBadgeView) {
                musicBadgeView = LayoutInflater.from(this).inflate(R.layout.layout_junior_badge_music, itemView, false)
            }
            val imageView = musicBadgeView!!.findViewById<ImageView>(R.id.ivMusic)

            val layoutParams = musicBadgeView?.layoutParams as FrameLayout.LayoutParams
            layoutParams.gravity = Gravity.CENTER

            itemView.addView(musicBadgeView, layoutParams)
        }
    }

    private fun removeMusicBadge(index: Int) {
        val menuView = binding.bottomNavigaion.getChildAt(0) as BottomNavigationMenuView
        if (index < menuView.childCount) {
            val itemView = menuView.getChildAt(index) as BottomNavigationItemView

            if (null != musicBadgeView) {
                itemView.removeView(musicBadgeView)
            }
        }
    }

    private fun showCoinBadge(index: Int, icon: Drawable) {
        val menuView = binding.bottomNavigaion.getChildAt(0) as BottomNavigationMenuView
        if (index < menuView.childCount) {

            removeCoinBadge(index)
            val itemView = menuView.getChildAt(index) as BottomNavigationItemView

            if (null == coinBadgeView) {
                coinBadgeView = LayoutInflater.from(this).inflate(R.layout.layout_junior_badge_coin, itemView, false)
            }
            // The given icon is set on the cached badge's RedPointNumberView before it is
            // attached.
            val redPointView = coinBadgeView!!.findViewById<RedPointNumberView>(R.id.redPointView)
            redPointView.setDrawable(icon)

            val layoutParams = coinBadgeView?.layoutParams as FrameLayout.LayoutParams
            layoutParams.gravity = Gravity.CENTER

            itemView.addView(coinBadgeView, layoutParams)
        }
    }

    private fun removeCoinBadge(index: Int) {
        val menuView = binding.bottomNavigaion.getChildAt(0) as BottomNavigationMenuView
        if (index < menuView.childCount) {
            val itemView = menuView.getChildAt(index) as BottomNavigationItemView

            if (null != coinBadgeView) {
                itemView.removeView(coinBadgeView)
            }
        }
    }

    /**
     * The update badge belongs to tab 3, the same item the music badge uses.
     */
    private fun refreshUpdateBadge() {
        if (AppUpdateManager.instance().hasNewVersion()) {
            showUpdateBadge(3)
        } else {
            removeUpdateBadge(3)
        }
    }

    /**
     * 根据学习日记周分享结果显示或移除第二个标签上的星星角标
     */
    private fun registerStudyDiaryShareCallback() {
        StudyDiaryShareNotifier.register(studyDiaryShareListener)
    }

    /**
     * Only hasStar is used: the star goes on tab 1 when it is true, and is removed when it is
     * false or when the share call fails.
     */
    private val studyDiaryShareListener = object : StudyDiaryShareNotifier.Listener {
        override fun onStudyDiaryWeeklyShare(buttonText: String, hasStar: Boolean,
                                             weekStar: Int, startTime: String?, endTime: String?) {
            if (hasStar) {
                val icon = ResourcesUtils.getDrawable(this@ParentMainActivity, R.drawable.icon_star_60)
                showCoinBadge(1, icon)
            } else {
                removeCoinBadge(1)
            }
        }

        override fun onStudyDiaryWeeklyShareFailed(error: String?) {
            removeCoinBadge(1)
        }
    }

    private val updateCheckCallback = object : UpdateChecker.UpdateCheckListener {
        override fun onCheckUpdateFinish(isSuccess: Boolean, hasUpdate: Boolean, info: UpdateChecker.UpdateInfo?, error: String?) {
            if (isSuccess && hasUpdate) {
                var updateInfo = info
                // Reused only when version and type both equal the saved info: e.g. a saved and a
                // new "alertone" of the same version give null and no dialog, while a matching
                // saved "alert" or "force" is shown again; any difference keeps the new info.
                val savedInfo = UpdateChecker.UpdateInfo.getSavedInfo()
                if (savedInfo?.version != null && savedInfo.version == updateInfo?.version
                        && savedInfo.type == updateInfo?.type) {
                    // 与已保存的版本相同时，只有 alert 和 force 会再次提示
                    updateInfo = if (savedInfo.type == "alert" || savedInfo.type == "force") savedInfo else null
                }
                // Only the alert, alertone and force types lead to a dialog.
                if (updateInfo != null && (updateInfo.type == "alert" || updateInfo.type == "alertone"
                                || updateInfo.type == "force")) {
                    val showInfo: UpdateChecker.UpdateInfo = updateInfo
                    // Confirming opens the download URL; the popup completes with true whether or
                    // not the user confirmed.
                    PopupListManager.instance.enqueue(3) { activity, listener ->
                        AppUpdateManager.instance().showUpdateDialog(activity, showInfo) { confirmed ->
                            if (confirmed) {
                                AppUpdateManager.instance().openDownload(this@ParentMainActivity, showInfo.url)
                            }
                            listener.complete(true)
                        }
                    }
                }
            }
        }
    }

    private object ErrorLogger : HandlerHook.ErrorCallback  {
        override fun error(e: Throwable?) {
            // A null throwable is logged with a fixed text; otherwise its message is logged, which
            // may itself be null.
            val errMsg = if (null == e) "error occurred" else e.message
            Analytics.logError("CatchedException", errMsg)
        }
    }

    private val OptimizeLogCallback = object : GrayListener {
        override fun onSuccess(grayKey: String, effect: Boolean) {
            // The result of the "optimize_log" gray check turns LogManager's optimize mode on or
            // off and logs the value.
            LogManager.instance().setOptimizeEnabled(effect)
            Analytics.log("optimizeLog", "optimize log result: $effect")
        }

        override fun onLaterSuccess(grayKey: String, effect: Boolean) {
            // A late result is applied the same way as the first one.
            onSuccess(grayKey, effect)
        }

        // Errors leave the logging mode unchanged.
        override fun onError(grayKey: String) {

        }

        override fun onLaterError(grayKey: String) {

        }
    }
}
