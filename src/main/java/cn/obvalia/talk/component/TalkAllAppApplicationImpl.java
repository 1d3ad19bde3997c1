/*
 * Performs app-wide startup for this module. onInitBefore registers web routes, starts launch and
 * statistics managers in the main process, and sets analytics, environment and chat notifications
 * on the calling thread. It then hands six blocks to NetworkExecutors.executor() through
 * runInBackground, and last registers the offline-package push handler. Steps inside isMainProcess
 * checks run only in the main process, while the rest run in every process that reaches
 * onInitBefore. isGooglePlay reads the channel and switches the web view engine and one option in
 * initUmeng; onInitAfter does nothing.
 */
package cn.obvalia.talk.component;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import cn.htjyb.data.DataManager;
import cn.htjyb.env.AppEnvironment;
import cn.htjyb.net.NetModule;
import cn.htjyb.net.http.HttpConfig;
import cn.htjyb.offline.OfflinePackageManager;
import cn.htjyb.route.core.WebRouter;
import cn.htjyb.ui.ActivityUtils;
import cn.htjyb.ui.widget.WidgetUtils;
import cn.htjyb.ui.widget.XCActionSheet;
import cn.htjyb.ui.widget.XCEditSheet;
import cn.htjyb.webview.WebViewEngine;
import cn.ipalfish.im.chat.ChatMessageSender;
import cn.ipalfish.im.chat.ChatSession;
import cn.ipalfish.im.chat.ChatSessionManager;
import cn.ipalfish.im.event.EventType;
import cn.ipalfish.im.chat.PushMessage;
import cn.ipalfish.im.message.CommentInfo;
import cn.ipalfish.im.message.MessageNotifier;
import cn.ipalfish.im.notification.NotificationFactory;
import cn.ipalfish.push.core.PushManager;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.ApiClient;
import cn.obvalia.talk.common.AppContext;
import cn.obvalia.talk.common.AppController;
import cn.obvalia.talk.common.route.AbnormalRouteHandler;
import cn.obvalia.talk.common.route.CabinRouteHandler;
import cn.obvalia.talk.common.route.CartoonVideoModule;
import cn.obvalia.talk.common.route.BadgeModule;
import cn.obvalia.talk.module.badge.dialog.BadgeDetailDialog;
import cn.obvalia.talk.common.route.ClassroomModule;
import cn.obvalia.talk.common.route.CourseModule;
import cn.obvalia.talk.common.route.DistributeCenterRouteHandler;
import cn.obvalia.talk.common.route.FansModule;
import cn.obvalia.talk.common.route.LiveModule;
import cn.obvalia.talk.common.route.MediaModule;
import cn.obvalia.talk.common.route.MessageModule;
import cn.obvalia.talk.common.route.NoteModule;
import cn.obvalia.talk.common.route.OrderRouteHandler;
import cn.obvalia.talk.common.route.ParentHomeModule;
import cn.obvalia.talk.common.route.PodcastModule;
import cn.obvalia.talk.common.route.PreviewRouteHandler;
import cn.obvalia.talk.common.route.TeacherSchoolRouteHandler;
import cn.obvalia.talk.common.route.TopicRouteHandler;
import cn.obvalia.talk.common.route.UserInfoRouteHandler;
import cn.obvalia.talk.common.route.UserRouteHandler;
import cn.obvalia.talk.common.route.WeChatRouteHandler;
import cn.obvalia.talk.common.route.WebRouteHandler;
import cn.obvalia.talk.common.route.AppointmentModule;
import cn.obvalia.talk.module.classroom.config.ClassroomConfig;
import cn.obvalia.talk.module.classroom.dialog.ShareTeacherAfterClassDialog;
import cn.obvalia.talk.module.classroom.sdk.ClassroomSdk;
import cn.obvalia.talk.module.profile.manager.ProfileManager;
import cn.obvalia.talk.module.recordtask.RecordTaskHomeworkRouteHandler;
import cn.obvalia.talk.common.route.SettingsModule;
import cn.obvalia.talk.common.route.StarCoinModule;
import cn.obvalia.talk.module.web.RendavelWebViewImplHelper;
import cn.obvalia.talk.module.web.WXBindOperator;
import cn.obvalia.talk.push.PushHelper;
import cn.obvalia.talk.push.PushReceiver;
import cn.obvalia.talk.utils.env.EnvChecker;
import com.obvalia.utils.Logger;

import com.duwo.reading.product.ProductRouteHandler;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.obvalia.account.AccountFactory;
import com.obvalia.account.DefaultAccountConfig;
import com.obvalia.analytics.Analytics;
import com.obvalia.analytics.DefaultCallback;
import com.obvalia.callback.CallbackManager;
import com.obvalia.callback.Teacher;
import com.obvalia.network.NetworkMonitor;
import com.obvalia.network.NetworkExecutors;
import com.obvalia.talk.baseui.base.BaseApp;
import com.obvalia.talk.baseui.base.ModuleApplication;
import com.obvalia.talk.baseui.dialog.DialogStateHelper;
import com.obvalia.talk.baseui.utils.ActivityMonitor;
import com.obvalia.talk.baseui.utils.BaseServerHelper;
import com.obvalia.talk.baseui.utils.LauncherHelper;
import com.obvalia.talk.baseui.utils.UserHelper;
import com.obvalia.talk.baseui.utils.common.CommonInitializer;
import com.obvalia.talk.baseui.utils.hotfix.HotfixManager;
import com.obvalia.talk.baseui.utils.share.SinaConfig;
import com.obvalia.utils.AccountManager;
import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.adapt.AppAutoAdaptStrategy;
import com.obvalia.utils.build.AppFlavor;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.onAdaptListener;
import me.jessyan.autosize.utils.LogUtils;

import org.json.JSONObject;

/**
 * Module entry that wires web routes, notifications and SDKs. Most work goes to the shared
 * executor (NetworkExecutors), so the four background blocks have no guaranteed order relative
 * to each other or to onCreate returning.
 */
public class TalkAllAppApplicationImpl implements ModuleApplication {

    @Override
    public void onInitBefore(Application application) {
        // Routes are registered synchronously, so they exist before any of the background blocks
        // are queued.
        registerWebHandlers();
        // Computed once here and captured by the background lambdas, so every block sees the same
        // answer.
        boolean isMainProcess = DisplayUtils.isMainProcess(application);
        if (isMainProcess) {
            AppContext.launchManager().start();
            AppContext.statisticsManager().init();
        }
        // The analytics base URL is built from an empty path, leaving BaseServerHelper to choose
        // the server.
        Analytics.init(application, BaseServerHelper.getInstance().buildUrl(""));
        AppEnvironment.init(application);
        // Chat notification setup stays on the calling thread, so the session manager has its
        // filter before onInitBefore returns.
        initMessageNotify();
        runInBackground(() -> LiveEventBus
                .config()
                .lifecycleObserverAlwaysActive(true)
                .autoClear(false));

        // Runs the reflection tweak off the calling thread; a failure there is caught inside
        // unlockHiddenApi and does not stop the other blocks.
        runInBackground(this::unlockHiddenApi);

        runInBackground(this::registerActivityFilter);

        // ClassroomSdk and the final Analytics.flush run in every process, while everything from
        // push to the launch event runs only in the main process.
        runInBackground(() -> {
            ClassroomSdk.init(application);
            if (isMainProcess) {
                initPush(application);
                NetworkMonitor.getInstance().init(application);

                Logger.log("app init");

                HotfixManager.init(application);

                DataManager.getInstance()
                        .init(application);

                EnvChecker.init(application);

                // The offline package manager learns which server type is in use before any config
                // is loaded.
                OfflinePackageManager.setReleaseServer(BaseServerHelper.getInstance().isReleaseServer());
                // Points the shared HTTP configuration at the same client AppContext hands out, so
                // both use one client.
                HttpConfig.setup(
                        new HttpConfig.Builder()
                                .client(AppContext.httpClient())
                                .build()
                );

                // Config loading is started before the launch event is sent, inside this same
                // block.
                AppContext.configManager().load();
                Analytics.send("launch", new DefaultCallback());
            }
            // Runs after the launch event in the main process, and it is the only analytics call
            // of this block in other processes.
            Analytics.flush();
        });
        // Network, common helpers, the WeChat binder and the account run in every process, while
        // web view, profile, classroom config and activity monitor run only in the main process.
        runInBackground(() -> {
            NetModule.init(application);
            CommonInitializer.init(application);
            WXBindOperator.instance();
            // Replaces the static account with a fresh one built from the default config each time
            // this block runs.
            AccountManager.sAccount = AccountFactory.create(new DefaultAccountConfig());

            if (isMainProcess) {
                initWebView(application);
                // The googleplay channel forces the system web view; every other channel sets up
                // the X5 environment with no callback.
                if (isGooglePlay()) {
                    QbSdk.forceSysWebView();
                } else {
                    QbSdk.initX5Environment(application, null);
                }

                ProfileManager profileManager = AppContext.profileManager();
                // Profiles are refreshed only in servicer builds and only when the manager exists.
                if (BaseApp.isServicer() && null != profileManager) {
                    profileManager.refresh();
                }

                ClassroomConfig.Companion.load();
                ActivityMonitor.getInstance().init(application);
            }
        });
        // MeiQia, callbacks, AutoSize and the Weibo SDK run in every process, while the Umeng and
        // crash-report setup run only in the main process.
        runInBackground(() -> {
            initMeiQia(application);
            CallbackManager.init();
            initAutoSize(application);

            // The Weibo SDK gets its app key, redirect URL and scope from SinaConfig at install
            // time.
            WbSdk.install(application, new AuthInfo(application, SinaConfig.appKey(),
                    SinaConfig.redirectUrl(), SinaConfig.scope()));
            if (isMainProcess) {
                initUmeng(application);
                initCrashReport(application);
            }
        });
        // Registered on the calling thread after all blocks are queued, so it does not wait for
        // them.
        PushManager.registerHandler("offline_package", OfflinePackageManager::handlePush);
    }

    /**
     * Starts the push receiver and helper first, then initializes PushManager with the launcher
     * activity, app icon and app name.
     */
    protected void initPush(Application application) {
        PushReceiver.register(application);
        PushHelper.getInstance().start();
        try {
            // The launcher class is found by name; if it is missing, the exception is printed and
            // PushManager.init is skipped, while the receiver and helper stay started.
            PushManager.init(Class.forName(LauncherHelper.mainActivityName()),
                    BaseApp.controller().appIconResId(),
                    AppController.instance().getString(R.string.app_name));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onInitAfter(Application application) {

    }

    /**
     * Each block goes straight to the shared executor; this method returns at once and gives no
     * completion signal.
     */
    private void runInBackground(Runnable runnable) {
        NetworkExecutors.executor().execute(runnable);
    }

    private void initMessageNotify() {
        ChatSessionManager sessionManager = ChatSessionManager.getInstance();
        sessionManager.setDebugMode(false);
        // Three sender ids, 1, 2 and 3, are handed to the session manager as its quiet sender
        // list.
        List<Long> quietSendMessageIds = new ArrayList<>();
        quietSendMessageIds.add(1L);
        quietSendMessageIds.add(2L);
        quietSendMessageIds.add(3L);
        sessionManager.setQuietSenderIds(quietSendMessageIds);

        // The event types that may raise a notification; the anonymous filter below keeps a
        // reference to this list.
        final List<EventType> messageTypes = new ArrayList<>();
        messageTypes.add(EventType.kPodcastCommentMessage);
        messageTypes.add(EventType.kNoteCommentMessage);
        messageTypes.add(EventType.kProgramComment);
        messageTypes.add(EventType.kDirectBroadcastingComment);
        messageTypes.add(EventType.kCourseComment);
        messageTypes.add(EventType.kFollowMessage);
        messageTypes.add(EventType.kLikeMessage);
        messageTypes.add(EventType.kGeneralComment);
        ChatSessionManager.NotifyConfig chatSessionConfig = new ChatSessionManager.NotifyConfig();
        // The app name, notify icon and launch activity go into the config that
        // sessionManager.init receives.
        chatSessionConfig.appName = AppController.instance()
                .getString(R.string.app_name);
        chatSessionConfig.iconResId = AppController.controller().appNotifyIconResId();
        try {
            // When the launcher class is not found, launchActivity keeps its default and setup
            // continues.
            chatSessionConfig.launchActivity = Class.forName(LauncherHelper.mainActivityName());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        // The one-argument check is plain list membership; the push check sends every type except
        // kGeneralComment through it, for example a kLikeMessage push notifies because the list
        // contains kLikeMessage.
        MessageNotifier.Filter filter =
                new MessageNotifier.Filter() {
                    @Override
                    public boolean shouldNotify(EventType type) {
                        return messageTypes.contains(type);
                    }

                    @Override
                    public boolean shouldNotify(PushMessage message, JSONObject customData) {
                        // general comments only notify for mini course and topic comments
                        if (message.getType() == EventType.kGeneralComment.value()) {
                            // optInt returns 0 when "commenttype" is absent, so such a message
                            // passes only if kMiniCourse or kTopic has the value 0.
                            int commentType = customData.optInt("commenttype");
                            return commentType == CommentInfo.CommentType.kMiniCourse.value()
                                    || commentType == CommentInfo.CommentType.kTopic.value();
                        } else {
                            // The numeric push type is turned back into an EventType and checked
                            // against the same list.
                            return shouldNotify(EventType.of(message.getType()));
                        }
                    }
                };
        // The user id is read at this moment and passed once, together with the config and filter.
        sessionManager.init(AppController.instance(), UserHelper.Companion.currentUserId(),
                chatSessionConfig, filter);
    }

    /**
     * Sets AutoSize up for several processes, logs each adapted target's class name before and
     * after adaptation, and uses the app's own adapt strategy.
     */
    private void initAutoSize(Application application) {
        AutoSize.initCompatMultiProcess(application);
        AutoSizeConfig.getInstance().setOnAdaptListener(new onAdaptListener() {
            @Override
            public void onAdaptBefore(Object target, Activity activity) {
                // Locale.ENGLISH keeps the log text independent of the device locale.
                LogUtils.d(String.format(Locale.ENGLISH, "%s onAdaptBefore!", target.getClass().getName()));
            }

            @Override
            public void onAdaptAfter(Object target, Activity activity) {
                LogUtils.d(String.format(Locale.ENGLISH, "%s onAdaptAfter!", target.getClass().getName()));
            }
        })
                .setAutoAdaptStrategy(new AppAutoAdaptStrategy()).setExcludeFontScale(true);
    }

    /**
     * Builds one web view config and hands it to WebViewEngine with the Rendavel helper and null
     * as the second argument.
     */
    private void initWebView(Application application) {
        WebViewEngine.WebViewConfigData config = new WebViewEngine.WebViewConfigData();
        config.fullScreen = false;
        // A close icon is set only outside junior builds, and showClose is false in every build.
        if (!BaseApp.isJunior()) {
            config.closeIconResId = R.drawable.direct_broadcasting_close2;
        }
        config.backIconResId = R.mipmap.icon_back_black;
        config.shareIconResId = R.mipmap.img_navbar_share;
        config.navBarColor = -1;
        config.titleColor = ContextCompat.getColor(application, R.color.text_color_22);
        config.showClose = false;
        config.showShare = true;
        config.showMore = false;
        config.dividerColor = ContextCompat.getColor(application, R.color.bg_divider);
        config.enableDebug = false;
        // The activity helper (RendavelWebViewActivityImplHelper) comes with the web screens.
        WebViewEngine.getInstance().init(new RendavelWebViewImplHelper(), null, config);
    }

    /**
     * Installs a single checker in DialogStateHelper that reports whether any known dialog or
     * sheet is showing on the given activity.
     */
    private void registerActivityFilter() {
        // True when the app's alert, a sheet or the after-class share dialog is showing; the other
        // dialogs of the list are not in the build yet (README). All checks receive the activity
        // from ActivityUtils.getActivity.
        DialogStateHelper.Companion.setShowingChecker(activity -> {
                    Activity act =
                            ActivityUtils.getActivity(activity);
                    // The checks are joined with ||, so evaluation stops at the first one that
                    // reports a dialog showing.
                    return BadgeDetailDialog.isShowing(act) ||
                            WidgetUtils.isShowing(act) ||
                            XCActionSheet.isShowing(act) ||
                            XCEditSheet.isShowing(act) ||
                            ShareTeacherAfterClassDialog.Companion.isShowing(act);
                }
        );
    }

    /**
     * Gets the current ActivityThread through reflection and sets its mHiddenApiWarningShown field
     * to true.
     */
    private void unlockHiddenApi() {
        try {
            Class<?> aClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = aClass.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            // currentActivityThread is static, so it is invoked with a null receiver.
            Object o = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = aClass.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            // Any reflection failure, such as a missing class, method or field or denied access,
            // lands in the catch below and is only printed.
            mHiddenApiWarningShown.setBoolean(o, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless the controller reports MeiQia support.
     */
    private void initMeiQia(Application application) {
        if (BaseApp.controller().supportMeiQia()) {
            // The anonymous callback's two overloads of a store true or false under
            // "mei_qia_started"; apply writes the preference asynchronously.
            com.meiqia.meiqiasdk.util.g.a(application, application.getString(R.string.mei_qia_app_id),
                    new com.meiqia.core.c.l() {
                @Override
                public void a(String clientId) {
                    AppContext.preferences().edit().putBoolean("mei_qia_started", true).apply();
                }

                @Override
                public void a(int code, String message) {
                    AppContext.preferences().edit().putBoolean("mei_qia_started", false).apply();
                }
            });
            com.meiqia.meiqiasdk.util.g.a(new com.meiqia.meiqiasdk.a.b_2() {
                @Override
                public void a(MQConversationActivity activity,
                              Bundle savedInstanceState) {

                }

                @Override
                public void a(MQConversationActivity activity) {

                }

                @Override
                public void b(MQConversationActivity activity) {
                    // The same customer service id is used both as the notification id and as the
                    // chat peer id.
                    long id = BaseApp.controller().meiQiaCustomerServiceId();
                    // The long id is narrowed to int, so only its low 32 bits are kept; for
                    // example, 4294967297L becomes 1.
                    NotificationFactory.cancelNotification(activity, (int) id);
                    // The Teacher key with type 1 finds the chat session, and unread counts are
                    // cleared only when both the session and its sender exist.
                    Teacher teacher = new Teacher(id, 1);
                    ChatSession session = ChatSessionManager.getInstance().getSession(teacher);
                    if (null != session) {
                        ChatMessageSender sender = ChatSessionManager.getInstance().getSender(session);
                        if (null != sender) {
                            ChatSessionManager.getInstance().clearUnread(sender);
                        }
                    }

                    com.meiqia.core.a_2.a(activity).f();
                }

                @Override
                public void c(MQConversationActivity activity) {

                }

                @Override
                public void d(MQConversationActivity activity) {

                }

                @Override
                public void b(MQConversationActivity activity,
                              Bundle savedInstanceState) {

                }

                @Override
                public void e(MQConversationActivity activity) {
                    com.meiqia.core.a_2.a(activity).a();
                    com.meiqia.core.a_2.a(activity)
                            .e();
                }
            });
        }
    }

    private void initUmeng(Application application) {
        com.j.a.b_2.a(false);
        com.j.a.b_2
                .a(application, com.j.a.b_2.a_2.E_UM_NORMAL);
        // The googleplay channel gets one more call, with false, after the two common calls.
        if (isGooglePlay()) {
            com.j.a.b_2.b(false);
        }
    }

    /**
     * Picks the crash-report app id by flavor and channel, then starts CrashReport with a strategy
     * carrying the channel, version, package and a crash callback.
     */
    private void initCrashReport(Application application) {
        String appId = "<BUGLY_APP_ID_1>";
        // Flavors are tested in order (teacher, junior, reading), the first match wins, and no
        // match keeps the initial id.
        if (AppFlavor.isTeacherApp()) {
            appId = "<BUGLY_APP_ID_2>";
        } else if (AppFlavor.isJuniorApp()) {
            appId = "<BUGLY_APP_ID_3>";
        } else if (AppFlavor.isReadingApp()) {
            appId = "<BUGLY_APP_ID_4>";
        }

        String channel = AppContext.appInfo().getChannel();
        // The "log" channel overrides any flavor choice; for example, a reading build on channel
        // "log" ends with the last id.
        if ("log".equals(channel)) {
            appId = "<BUGLY_APP_ID_5>";
        }
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(application);
        strategy.setAppChannel(AppContext.appInfo().getChannel());  //设置渠道
        strategy.setAppVersion(ApiClient.getVersion());      //App的版本
        strategy.setAppPackageName(application.getPackageName());  //设置包名

        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                Map<String, String> map = new LinkedHashMap<>();
                // The user id is put into the map as a decimal string, joined to an empty string
                // when a crash is handled.
                map.put("user_id", "" + AppContext.account().getUserId());
                return map;
            }

            @Override
            public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
                try {
                    // Always returns the 11 UTF-8 bytes of "Extra data." as the extra crash data.
                    return "Extra data.".getBytes(StandardCharsets.UTF_8);
                } catch (Exception e) {
                    return null;
                }
            }
        });

        CrashReport.initCrashReport(application, appId, false, strategy);
    }

    /**
     * Maps each route name to its handler on the shared WebRouter; names are used exactly as
     * written, "abnoraml" included.
     */
    private void registerWebHandlers() {
        WebRouter router = WebRouter.getInstance();
        router.register("parentHome", new ParentHomeModule());
        router.register("user", new UserRouteHandler());
        router.register("web", new WebRouteHandler());
        router.register("course", new CourseModule());
        router.register("live", new LiveModule());
        router.register("podcast", new PodcastModule());
        router.register("note", new NoteModule());
        router.register("message", new MessageModule());
        router.register("product", new ProductRouteHandler());
        router.register("topic", new TopicRouteHandler());
        router.register("teacherschool", new TeacherSchoolRouteHandler());
        router.register("userinfo", new UserInfoRouteHandler());
        router.register("order", new OrderRouteHandler());
        router.register("cabin", new CabinRouteHandler());
        router.register("preview", new PreviewRouteHandler());
        router.register("appointment", new AppointmentModule());
        router.register("classroom", new ClassroomModule());
        router.register("media", new MediaModule());
        router.register("abnoraml", new AbnormalRouteHandler());
        router.register("cartoonvideo", new CartoonVideoModule());
        router.register("taskcenter", new StarCoinModule());
        router.register("settings", new SettingsModule());
        router.register("wechat", new WeChatRouteHandler());
        router.register("recordtaskhomework", new RecordTaskHomeworkRouteHandler());
        router.register("fans", new FansModule());
        router.register("certificatebadge", new BadgeModule());
        router.register("distributecenter", new DistributeCenterRouteHandler());

        // Called once after the last register, so any new route must be added above this line.
        router.finishRegister();
    }

    /**
     * The match is exact and case-sensitive, and a null channel gives false because equals is
     * called on the literal.
     */
    public boolean isGooglePlay() {
        return "googleplay".equals(AppContext.appInfo().getChannel());
    }
}
