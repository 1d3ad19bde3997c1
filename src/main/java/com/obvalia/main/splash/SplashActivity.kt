/*
 * Shows a launch screen and then leaves it for the home screen or a web route. When the account is
 * logged out and SplashAction is valid, it shows a promotional image with a skip button; otherwise
 * it shows a default branded layout. initData first decides whether the intent has already been
 * routed elsewhere, such as a brought-to-front deep link or a push jump. initViews then queues a
 * start message to MyHandler, which turns it into a delayed FINISH after 1200 ms for the default
 * layout or 3000 ms for the promo. Skip taps, returning from an opened promo and gaining focus
 * also post to the same handler, so every exit happens in its FINISH branch.
 */
package com.obvalia.main.splash

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.htjyb.autoclick.AutoClick
import cn.htjyb.ui.drawable.ColorTintHelper
import cn.htjyb.image.ImageLoaders
import cn.obvalia.app.R
import cn.obvalia.talk.common.AppContext
import cn.obvalia.talk.common.AppController
import cn.obvalia.talk.module.base.BaseActivity
import cn.obvalia.talk.module.base.splash.SplashAction
import cn.obvalia.talk.utils.analytics.Analytics

import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.account.AccountState
import com.obvalia.talk.baseui.model.BannerAction
import com.obvalia.talk.baseui.utils.RouteUtils
import com.obvalia.talk.baseui.utils.ScreenUtils
import com.obvalia.talk.baseui.utils.UrlTools
import com.obvalia.utils.DisplayUtils
import com.obvalia.utils.EventMessage
import com.obvalia.utils.Logger
import com.obvalia.utils.event.EventSubscriber

import java.io.UnsupportedEncodingException
import java.lang.ref.WeakReference
import java.net.URLDecoder
import java.util.Locale

import me.jessyan.autosize.utils.AutoSizeUtils

import org.json.JSONException
import org.json.JSONObject

/**
 * 启动画面
 */
class SplashActivity : BaseActivity(), View.OnClickListener, EventSubscriber {

    private lateinit var imgLogo: ImageView
    private lateinit var textSkip: TextView
    private lateinit var imgSplashBackground: ImageView
    private var imgTopBackground: ImageView? = null
    private lateinit var imgBottomBar: ImageView
    private lateinit var imgSlogan: ImageView
    private lateinit var imgCenterImage: ImageView
    private lateinit var llLogoContainer: LinearLayout
    /**
     * Set only after the promo's banner action opens successfully, so onResume can finish at once
     * when the user comes back.
     */
    private var bIsSplashActionClick = false
    /**
     * While true, initImageBottomLogo decodes initialPublicOfferingLogo instead of the
     * controller's bottom resource; initViews sets it to false before any decode happens.
     */
    private var initialPublicOffering = true
    private var initialPublicOfferingLogo = 0
    /**
     * Bitmap for imgBottomBar; it stays null if decoding runs out of memory, which leaves the bar
     * without an image.
     */
    private var mBgBitmap: Bitmap? = null
    private var mSplashAction: SplashAction? = null
    /**
     * MyHandler keeps only a weak reference, so delayed messages still queued do not hold a
     * finished activity.
     */
    private val mHandler = MyHandler(this)
    /**
     * Target handed to the web route by a logged-out FINISH; it is filled by handleWebMessage.
     */
    private var mUriFromWeb: Uri? = null

    /**
     * Promo link trimmed to start at "http" and used only as an analytics label; while it is
     * empty, no link events are sent.
     */
    private var url: String = ""

    override fun getLayoutResId(): Int = R.layout.activity_splash

    /**
     * Returns false when the intent has already been routed: either a brought-to-front launch,
     * handled below, or a push that PushChecker jumped to; otherwise it returns true.
     */
    override fun initData(): Boolean {
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            try {
                val uri: Uri? = intent?.data
                val query: String? = uri?.encodedQuery
                if (!query.isNullOrEmpty() && query.contains("=")) {
                    // Example: encodedQuery "code=ab%20c&x=1" splits with limit 2 into ["code",
                    // "ab%20c&x=1"], and then substringBefore("&") plus decode gives "ab c". Only
                    // the first value is used, whatever its key is.
                    val sString: Array<String> = query.split("=".toRegex(), 2).toTypedArray()
                    if (sString.size >= 2) {
                        val authcode: String = Uri.decode(sString[1].substringBefore("&"))
                        // Paths that match none of these cases navigate nowhere, but the method
                        // still returns false.
                        when (intent.data?.encodedPath) {
                            "/applinks/login/login" -> {
                                ARouter.getInstance().build("/login/login/login")
                                        .withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                                        .withString("authCode", authcode).navigation()
                            }
                            "/applinks/login/register" -> {
                                ARouter.getInstance().build("/login/register/junior")
                                        .withString("authCode", authcode).navigation()
                            }
                            "/applinks/login/guidepage" -> {
                                ARouter.getInstance().build(RouteUtils.homeRoute()).withString("authCode", authcode).navigation()
                            }
                        }
                    }
                } else {
                    // A query without "=" is treated as a possible push; the result is ignored
                    // because this branch returns false either way.
                    PushChecker.checkIsFromPushAndJumpToMainActivity(this, intent)
                }
            } catch (e: Exception) {
            }

            return false
        }

        // A push that already jumped to the main screen makes the splash unnecessary.
        val jumpedToNext: Boolean = PushChecker.checkIsFromPushAndJumpToMainActivity(this, intent)
        return !jumpedToNext
    }

    override fun getViews() {
        imgLogo = findViewById(R.id.img_logo)
        textSkip = findViewById(R.id.text_skip)
        imgSplashBackground = findViewById(R.id.img_splash_background)
        imgTopBackground = findViewById(R.id.imgTopBackground)
        imgBottomBar = findViewById(R.id.img_bottom_bar)
        imgSlogan = findViewById(R.id.img_slogan)
        imgCenterImage = findViewById(R.id.img_center_image)
        llLogoContainer = findViewById(R.id.ll_logo_container)
    }

    override fun registerListeners() {
        textSkip.setOnClickListener(this)
    }

    override fun initViews() {
        initialPublicOffering = false
        initialPublicOfferingLogo = R.drawable.market_leshi
        imgLogo.setImageDrawable(ColorTintHelper.loadDrawable(applicationContext, AppController.controller().guidePageLogoResId()))

        imgCenterImage.setImageDrawable(ColorTintHelper.loadDrawable(applicationContext, AppController.controller().splashCenterImageResId()))

        if (!isJuniorSplash) {
            // Example: a 2340 px screen minus an 80 px status bar is 2260, and 3 * 2260 / 13 gives
            // 521 px by integer division.
            val bottomBarHeight = (DisplayUtils.screenHeight(applicationContext) - DisplayUtils.statusBarHeight(applicationContext))
            val bottomBarParam = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 3 * bottomBarHeight / 13)
            bottomBarParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            imgBottomBar.layoutParams = bottomBarParam

            // The center image takes the screen height minus the height_150 dimension and sits
            // below the slogan.
            val bottomLogoParam = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    (DisplayUtils.screenHeight(applicationContext) - resources.getDimension(R.dimen.height_150)).toInt())
            bottomLogoParam.addRule(RelativeLayout.CENTER_IN_PARENT)
            bottomLogoParam.addRule(RelativeLayout.BELOW, R.id.img_slogan)
            imgCenterImage.layoutParams = bottomLogoParam
        }

        var getMsgType = HANDLER_MESSAGE_TYPE_DEFAULT

        mSplashAction = SplashAction()

        // A logged-in account always gets the default splash, even when a valid promo exists.
        if (mSplashAction?.isValid() == true && !AppContext.account().isLogin) {
            initImageBottomLogo(false)
            llLogoContainer.visibility = View.INVISIBLE
            textSkip.visibility = View.VISIBLE
            ImageLoaders.instance().display(mSplashAction?.imageUrl(), imgSplashBackground)

            // Tapping the background is the only way to open the promo's banner action.
            imgSplashBackground.setOnClickListener(this)

            //获取链接
            var bannerStr = ""
            val bannerAction = mSplashAction?.bannerAction()

            val actionType = bannerAction?.type()
            // ShareBanner reads the banner's URL and NewUrl reads the action's URL; any other type
            // leaves bannerStr empty.
            if (BannerAction.Type.ShareBanner == actionType) {
                bannerStr = bannerAction?.banner()?.url ?: ""
            } else if (BannerAction.Type.NewUrl == actionType) {
                bannerStr = bannerAction?.url() ?: ""
            }
            if (!TextUtils.isEmpty(bannerStr) && bannerStr.contains("http")) {
                url = bannerStr.substring(bannerStr.indexOf("http"))
                if (bannerStr.contains("/web")) {
                    try {
                        url = URLDecoder.decode(url, "utf-8")
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                    } catch (e: IllegalArgumentException) {
                        e.printStackTrace()
                    }
                }
            }

            if (!TextUtils.isEmpty(url)) {
                Analytics.event(this, "Touch_Users", String.format(Locale.getDefault(), "L-AD-1-%s-展示", UrlTools.encode(url)))
            }

            Analytics.event(applicationContext, "splash", "开屏图片展示")
            getMsgType = HANDLER_MESSAGE_TYPE_SPLASH_ACTION
        } else {
            showDefaultSplash()
        }

        // With a translucent status bar, the logo container is pushed down by space_20 plus the
        // status bar height, so it is not drawn under the bar.
        if (ScreenUtils.isTranslucentStatusBar()) {
            (llLogoContainer.layoutParams as? RelativeLayout.LayoutParams)?.topMargin = DisplayUtils.getDimension(applicationContext, R.dimen.space_20).toInt() +
                    DisplayUtils.statusBarHeight(applicationContext)
        }

        // Fills mUriFromWeb before any message is queued, because the FINISH branch reads it when
        // routing a logged-out user.
        handleWebMessage()
        mHandler.sendEmptyMessage(getMsgType)
    }

    /**
     * A VIEW intent's data is used as it stands. Otherwise a "data" extra holding JSON with a
     * "route" field becomes an applinks URI, and malformed JSON is parsed as an empty object, so
     * mUriFromWeb stays null.
     */
    private fun handleWebMessage() {
        mUriFromWeb = null
        if (Intent.ACTION_VIEW == intent.action) {
            mUriFromWeb = intent.data
        } else if (intent.extras != null) {
            val xiaoCeData = intent.extras!!.get("data") as? String
            if (!TextUtils.isEmpty(xiaoCeData)) {
                val sensorData = try { JSONObject(xiaoCeData) } catch (e: JSONException) { JSONObject() }
                val route = sensorData.optString("route")
                if (!TextUtils.isEmpty(route)) {
                    // Example: route "a/b" is encoded to "a%2Fb" in the route query parameter.
                    mUriFromWeb = Uri.parse("ipalfish://ipalfish.com/applinks?route=${Uri.encode(route)}")
                }
            }
        }
    }


    /**
     * Junior builds show the center and top images. The parent check runs afterwards and hides the
     * top image, overriding the junior branch.
     */
    private fun showDefaultSplash() {
        if (AppController.isJunior()) {
            imgCenterImage.visibility = View.VISIBLE
            imgTopBackground?.visibility = View.VISIBLE
        } else {
            imgCenterImage.visibility = View.GONE
            imgTopBackground?.visibility = View.GONE
        }
        llLogoContainer.visibility = View.INVISIBLE
        if (AppController.isParent()) {
            imgTopBackground?.visibility = View.GONE
        }
        textSkip.visibility = View.GONE
        imgSplashBackground.setImageDrawable(ColorTintHelper.loadDrawable(applicationContext, AppController.controller().splashBackResourceId()))
        initImageBottomLogo(true)
    }

    /**
     * soft is true only for the default splash, and only then is the slogan shown. RGB_565 uses
     * two bytes per pixel instead of ARGB_8888's four.
     */
    private fun initImageBottomLogo(soft: Boolean) {
        val options = BitmapFactory.Options()
        options.inPreferredConfig = Bitmap.Config.RGB_565
        try {
            mBgBitmap = if (initialPublicOffering) {
                BitmapFactory.decodeResource(AppController.instance().resources, initialPublicOfferingLogo, options)
            } else {
                BitmapFactory.decodeResource(AppController.instance().resources, AppController.controller().splashBottomResId(), options)
            }
        } catch (e: OutOfMemoryError) {
        }

        imgBottomBar.setImageBitmap(mBgBitmap)

        // A slogan resource id of 0 means no slogan is configured, so the slogan stays as the
        // layout sets it.
        if (soft && AppController.controller().sloganResId() != 0) {
            // On tablets, the junior-only splash moves the slogan 80 dp from the top.
            if (isJuniorSplash && DisplayUtils.isPad(this)) {
                (imgSlogan.layoutParams as? RelativeLayout.LayoutParams)?.topMargin = AutoSizeUtils.dp2px(this, 80f)
            }
            imgSlogan.visibility = View.VISIBLE
            imgSlogan.setImageResource(AppController.controller().sloganResId())
        }
    }

    /**
     * True for junior builds that are not the parent variant.
     */
    private val isJuniorSplash: Boolean
        get() = AppController.isJunior() && !AppController.isParent()

    @AutoClick
    override fun onClick(v: View) {
        when (v.id) {
            R.id.img_splash_background -> {
                if (mSplashAction?.bannerAction() != null) {
                    // The pending auto-finish is cancelled only when the action really opened, so
                    // the screen stays underneath until onResume finishes it.
                    if (BannerAction.opener.open(this, mSplashAction?.bannerAction())) {
                        Analytics.event(applicationContext, "splash", "开屏图片点击")
                        mHandler.removeMessages(HANDLER_MESSAGE_TYPE_FINISH)
                        bIsSplashActionClick = true
                        if (!TextUtils.isEmpty(url)) {
                            Analytics.event(this, "Touch_Users", String.format(Locale.getDefault(), "L-AD-1-%s-点击", UrlTools.encode(url)))
                        }
                    }
                }
            }
            R.id.text_skip -> {
                Analytics.event(applicationContext, "splash", "点击“跳过”")
                // Skip finishes at once instead of waiting for the delayed FINISH.
                mHandler.sendEmptyMessage(HANDLER_MESSAGE_TYPE_FINISH)
            }
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // Preloading is requested on every focus gain, not only the first one.
            mHandler.sendEmptyMessage(HANDLER_MESSAGE_TYPE_PRELOAD)
        }
    }

    override fun onResume() {
        super.onResume()
        // The user has returned from the promo target, so leave the splash now.
        if (bIsSplashActionClick) {
            mHandler.sendEmptyMessage(HANDLER_MESSAGE_TYPE_FINISH)
        }
    }

    companion object {
        /**
         * Message codes handled by MyHandler; DEFAULT and SPLASH_ACTION only schedule a delayed
         * FINISH.
         */
        private const val HANDLER_MESSAGE_TYPE_PRELOAD = 25
        private const val HANDLER_MESSAGE_TYPE_FINISH = 26
        private const val HANDLER_MESSAGE_TYPE_DEFAULT = 27
        private const val HANDLER_MESSAGE_TYPE_SPLASH_ACTION = 28
    }

    /**
     * Handler() binds to the looper of the thread that builds the activity, so messages are
     * handled on that thread.
     */
    class MyHandler(activity: SplashActivity) : Handler() {

        private var mActivity: WeakReference<SplashActivity> = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            mActivity.get()?.let<SplashActivity, Unit> {
                // Messages that arrive after the activity is invalid are dropped, including
                // delayed FINISH messages.
                if (BaseActivity.isActivityInvalid(it)) {
                    return
                }
                Logger.log("SplashActivity.message.what = " + msg.what)
                when (msg.what) {
                    HANDLER_MESSAGE_TYPE_FINISH -> {
                        // Logged-in accounts go home with a fade-out; others go to the web route
                        // with mUriFromWeb, which may be null.
                        if (AppContext.account().isLogin) {
                            RouteUtils.openHome(it)
                        } else {
                            ARouter.getInstance().build(RouteUtils.webRoute()).withString("uri", it.mUriFromWeb?.toString()).navigation()
                        }
                        it.finish()
                        if (AppContext.account().isLogin) {
                            it.overridePendingTransition(0, R.anim.fame_out)
                        }
                    }
                    // The default splash stays for 1200 ms and the promo for 3000 ms before
                    // FINISH.
                    HANDLER_MESSAGE_TYPE_DEFAULT -> it.mHandler.sendEmptyMessageDelayed(HANDLER_MESSAGE_TYPE_FINISH, 1200)
                    HANDLER_MESSAGE_TYPE_PRELOAD -> AppController.controller().preloadBeforeEnterApp()
                    HANDLER_MESSAGE_TYPE_SPLASH_ACTION -> it.mHandler.sendEmptyMessageDelayed(HANDLER_MESSAGE_TYPE_FINISH, 3000)
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * A logout event re-checks the login state and closes the splash; every other event goes to
     * the base class.
     */
    override fun onEventMainThread(event: EventMessage) {
        if (AccountState.kLoggedOut == event.type) {
            checkLoggingStatus()
            finish()
        } else {
            super.onEventMainThread(event)
        }
    }

    /**
     * Reports that this screen does not require a logged-in account.
     */
    override fun needLogin(): Boolean {
        return false
    }
}
