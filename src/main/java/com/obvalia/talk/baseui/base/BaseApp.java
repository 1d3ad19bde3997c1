/*
 * Sets up process-wide application state for a Tinker-wrapped Android app. The constructor
 * publishes the Application and this controller through static fields. onCreate initializes the
 * shared helpers, and runs toast, image, HTTP and WebView setup only in the main process.
 * Subclasses supply resource ids and a doInit hook, which preloadBeforeEnterApp and
 * initWhenEnterApp run once per entry, while clearWhenExitApp unregisters the badge handler and
 * cleans caches. Module classes listed by name are loaded reflectively and called at startup and
 * at exit, and an activity counter broadcasts foreground and background transitions locally.
 */
package com.obvalia.talk.baseui.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import cn.htjyb.http.HttpEngine;
import cn.htjyb.http.cache.HttpCacheFile;
import cn.htjyb.image.ImageLoaders;
import cn.htjyb.webview.WebViewHelper;
import cn.ipalfish.im.event.EventCenter;
import cn.ipalfish.im.event.EventType;
import cn.ipalfish.im.notification.NotificationFactory;
import cn.ipalfish.push.core.PushManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.e.a.f;
import com.tencent.tinker.entry.DefaultApplicationLike;
import com.obvalia.network.NetworkExecutors;
import com.obvalia.network.NetworkManager;
import com.obvalia.picture.PictureManager;
import com.obvalia.talk.baseservice.message.BadgeMessageHandler;
import com.obvalia.talk.baseui.utils.BaseServerHelper;
import com.obvalia.talk.baseui.utils.BaseUiInitializer;
import com.obvalia.talk.baseui.utils.BaseUiUtil;
import com.obvalia.talk.baseui.utils.ProxyCacheConfig;
import com.obvalia.talk.baseui.utils.common.BackgroundExecutor;
import com.obvalia.utils.AccountManager;
import com.obvalia.utils.ContextUtil;
import com.obvalia.utils.DeviceIdUtil;
import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.PathManager;
import com.obvalia.utils.app.AppInfo;
import com.obvalia.utils.toast.ToastUtil;


public abstract class BaseApp extends DefaultApplicationLike {

    public static final String K_BUGLY_APP_ID_CUSTOMER = "YOUR_BUGLY_APP_ID_CUSTOMER";
    public static final String K_BUGLY_APP_ID_SERVICER = "YOUR_BUGLY_APP_ID_SERVICER";
    public static final String K_BUGLY_APP_ID_JUNIOR = "YOUR_BUGLY_APP_ID_JUNIOR";
    public static final String K_BUGLY_APP_ID_PARENT = "YOUR_BUGLY_APP_ID_PARENT";
    public static final String K_BUGLY_APP_ID_TEST = "YOUR_BUGLY_APP_ID_TEST";
    /**
     * Fully qualified class names instantiated by reflection; each needs a public no-argument
     * constructor and must implement ModuleApplication to be called, otherwise it is skipped or
     * its exception is printed.
     */
    private static final String[] MODULE_APPLICATION_PATH = {"com.obvalia.pay.PayAppApplicationImpl", "cn.obvalia.talk.component.TalkAllAppApplicationImpl"};
    /**
     * Set in the constructor, so controller() and getProxy only work once this application-like
     * object has been constructed.
     */
    protected static BaseApp controller;
    protected static Application sInstance;
    protected static final int K_APP_TYPE_STUDENT = 1;
    protected static final int K_APP_TYPE_TEACHER = 2;
    protected static final int K_APP_TYPE_JUNIOR = 3;
    protected static final int K_APP_TYPE_PARENT = 12;
    /**
     * True between preloadBeforeEnterApp and the next initWhenEnterApp, so doInit does not run
     * twice for one entry.
     */
    protected boolean mPreloaded;
    public static final int K_CATE_CUSTOMER = 1;
    public static final int K_CATE_SERVICER = 2;
    public static final String K_DATA_CACHE_CHARSET = "GBK";
    /**
     * 604800000 ms is seven days; it is passed as the time argument of HttpCacheFile when the
     * cache directory is cleaned on exit.
     */
    private static final long K_FILE_CACHE_TIME_MILLS = 604800000;
    /**
     * Created lazily by getProxy and then reused for the life of the process.
     */
    public f proxy;
    /**
     * Number of started minus stopped activities; only the lifecycle callbacks in initHomeListener
     * change it.
     */
    private int activityCount = 0;
    public static final String K_REASON = "reason";
    public static Activity mainActivity;

    /**
     * Registers push with this package name and device id, and switches debug output off after
     * init.
     */
    protected void initPushManager(Application application) {
        String route = BaseServerHelper.getInstance().buildDefaultUrl("/route/route");
        String activate = BaseServerHelper.getInstance().buildDefaultUrl("/route/installid");
        PushManager.init(application, application.getPackageName(), DeviceIdUtil.getDeviceId(application), route, activate);
        PushManager.debug = false;
    }

    public BaseApp(Application application, int tinkerFlags, boolean verifyFlag, long startElapsedTime, long startMillisTime, Intent resultIntent) {
        super(application, tinkerFlags, verifyFlag, startElapsedTime, startMillisTime, resultIntent);
        sInstance = getApplication();
        controller = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ContextUtil.init(sInstance);

        // Registered first so the activity counter sees every activity started afterwards.
        initHomeListener();
        BaseUiInitializer.INSTANCE.init();
        initARouter();
        // Checked once; other processes skip the toast, image, HTTP and WebView setup below but
        // still run the module hooks.
        final boolean isMainProcess = DisplayUtils.isMainProcess(sInstance);
        BackgroundExecutor.init(NetworkExecutors.executor());

        BaseUiUtil.init(sInstance);
        BaseServerHelper.getInstance().init(sInstance);
        NotificationFactory.init(sInstance, sInstance.getPackageName(), sInstance.getPackageName());

        // Runs after BaseServerHelper.init because initPushManager builds its route URLs through
        // that helper.
        initPushManager(sInstance);
        PathManager.instance().init(sInstance);
        if (isMainProcess) {
            ToastUtil.init(sInstance);
            ImageLoaders.instance().init(sInstance);

            HttpEngine.instance().init(sInstance, NetworkManager.instance(sInstance));
            WebViewHelper.init(sInstance, null);
        }
        // Called last and in every process, so module hooks run after the helpers above are
        // initialized.
        moduleApplicationInitBefore();
    }

    public static Application instance() {
        return sInstance;
    }

    public static BaseApp controller() {
        return controller;
    }

    public boolean supportAndroid8() {
        return true;
    }

    private void moduleApplicationInitBefore() {
        // Each name is handled on its own: a missing class or failed construction prints its stack
        // trace and the loop goes on to the next name.
        for (String applicationPath : MODULE_APPLICATION_PATH) {
            Object object = null;
            try {
                object = Class.forName(applicationPath).newInstance();
                if (object instanceof ModuleApplication) {
                    ((ModuleApplication) object).onInitBefore(sInstance);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void moduleApplicationInitAfter() {
        for (String applicationPath : MODULE_APPLICATION_PATH) {
            Object object = null;
            try {
                object = Class.forName(applicationPath).newInstance();
                if (object instanceof ModuleApplication) {
                    ((ModuleApplication) object).onInitAfter(sInstance);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static f getProxy(Context context) {
        // The context argument is not used; the proxy is built once from the application instance
        // and cached on the controller.
        if (controller.proxy == null) {
            controller.proxy = controller.newProxy();
        }
        return controller.proxy;
    }

    public f newProxy() {
        // Chains calls on f.a_2, passing the cache directory and ProxyCacheConfig.INSTANCE, and
        // returns the result of the final a().
        return new f.a_2(BaseApp.instance())
                .a(ProxyCacheConfig.INSTANCE.getCacheDir(BaseApp.instance()))
                .a(ProxyCacheConfig.INSTANCE)
                .a();
    }

    /**
     * The resource ids below are supplied by each concrete app subclass.
     */
    public abstract int splashCenterImageResId();

    public abstract int splashBackResourceId();

    public abstract int splashBottomResId();

    /**
     * App-specific initialization, run from preloadBeforeEnterApp or initWhenEnterApp.
     */
    public abstract void doInit();

    public abstract int appShareLogoResId();

    public abstract int appShareLogoRoundResId();

    public abstract int appShareLogoRectResId();

    public abstract int appNotifyIconResId();

    /**
     * 分享签到logo
     *
     * @return resource id
     */
    public abstract int shareCheckInLogo();

    public abstract int appIconResId();

    public abstract int appRectIconResId();

    /**
     * 引导页图标的资源id
     */
    public abstract int guidePageLogoResId();

    public abstract int sloganResId();

    public static boolean isServicer() {
        return AppInfo.isServicer();
    }

    public static int appType() {
        return AppInfo.appType;
    }

    public static int getCate() {
        // Example: a servicer app returns K_CATE_SERVICER (2); every other app type returns
        // K_CATE_CUSTOMER (1).
        return isServicer() ? K_CATE_SERVICER : K_CATE_CUSTOMER;
    }

    public static boolean isCustomer() {
        return AppInfo.isCustomer();
    }


    public static boolean isJunior() {
        // Parent apps count as junior here, so isJunior() is true for both.
        return AppInfo.isJunior() || AppInfo.isParent();
    }

    public static boolean isParent() {
        return AppInfo.isParent();
    }

    public static String getBackScheme() {
        return isParent() ? "rendavel-talk-parents" : "rendavel-talk-kids";
    }

    public static String getBackSchemeType() {
        // Unlike getBackScheme, non-parent apps get the plain value "kids" here.
        return isParent() ? "rendavel-talk-parents" : "kids";
    }

    public static String getApp() {
        return AppInfo.getAppName();
    }

    public boolean supportMeiQia() {
        // Enabled for every app type except servicer.
        return !isServicer();
    }

    public long meiQiaCustomerServiceId() {
        return 16496663L;
    }

    protected void initARouter() {
        // Logging and debug mode are switched on only for the "log" channel, and are set before
        // ARouter.init.
        if ("log".equals(AccountManager.getInstance().getChannel())) {
            ARouter.openLog();     // 打印日志
            ARouter.openDebug();    // 开启调试模式
        }
        ARouter.init(sInstance);

    }

    public static PictureManager getPictureManager() {
        return PictureManager.instance();
    }

    public boolean supportGoogleService() {
        // True only when the account channel is exactly "googleplay".
        return "googleplay".equals(AccountManager.instance.getChannel());
    }

    /**
     * 进入APP前加载关键的模块
     */
    public void preloadBeforeEnterApp() {
        // Example: preload sets the flag and runs doInit; the later initWhenEnterApp sees true,
        // skips doInit and resets the flag to false.
        mPreloaded = true;
        doInit();
    }

    /**
     * 进入APP后加载
     */
    public void initWhenEnterApp() {
        // Without a preceding preload, doInit runs here instead; the flag is reset either way, so
        // the next entry starts clean.
        if (!mPreloaded) {
            doInit();
        }
        mPreloaded = false;
        // Badge messages are handled only between entering and exiting; clearWhenExitApp
        // unregisters the same handler instance.
        registerMessageHandler();

    }

    /**
     * 退出APP时释放调用
     */
    public void clearWhenExitApp() {
        unRegisterMessageHandler();
        // Cleans the HTTP cache in the shared cache directory, then clears pictures, then runs
        // each module's onInitAfter hook.
        HttpCacheFile httpCacheFile = new HttpCacheFile(PathManager.instance().cacheDir(), K_FILE_CACHE_TIME_MILLS);
        httpCacheFile.clean();
        PictureManager.instance().clear();
        // Invoked here at exit; fresh module instances are created, so they share no state with
        // the instances used in onCreate.
        moduleApplicationInitAfter();
    }

    private void registerMessageHandler() {
        EventCenter.instance().register(EventType.kBadgeGainMessage, BadgeMessageHandler.instance());
    }

    private void unRegisterMessageHandler() {
        EventCenter.instance().unregister(EventType.kBadgeGainMessage, BadgeMessageHandler.instance());
    }

    protected void executeInit(Runnable r) {
        // Uses the same executor that onCreate handed to BackgroundExecutor.
        NetworkExecutors.executor().execute(r);
    }

    // 通过本地广播通知APP进入前台或后台
    private void initHomeListener() {
        BaseApp.instance().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // A new activity starts before the previous one stops, so moving between screens
                // keeps the count above zero; only the step from 0 to 1 reports foreground.
                activityCount++;
                if (activityCount == 1) {
                    // Sent locally under ACTION_CLOSE_SYSTEM_DIALOGS, with the reason extra
                    // telling receivers foreground from background; only receivers in this process
                    // that registered with LocalBroadcastManager get it.
                    final Intent boastIntent = new Intent();
                    boastIntent.setAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                    boastIntent.putExtra(K_REASON, "rendavel-app-foreground");
                    LocalBroadcastManager.getInstance(BaseApp.instance()).sendBroadcast(boastIntent);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                activityCount--;
                // Example: A starts (1, foreground broadcast), B starts (2), A stops (1), B stops
                // (0, background broadcast).
                if (activityCount == 0) {
                    final Intent boastIntent = new Intent();
                    boastIntent.setAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                    boastIntent.putExtra(K_REASON, "rendavel-app-background");
                    LocalBroadcastManager.getInstance(BaseApp.instance()).sendBroadcast(boastIntent);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
