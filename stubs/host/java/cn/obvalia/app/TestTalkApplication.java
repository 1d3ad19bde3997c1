package cn.obvalia.app;

import com.obvalia.talk.baseui.utils.TestServerSetting;

import standin.server.ServerStandIn;

/**
 * Host: Robolectric creates this instead of the manifest's TalkApplication (its "Test" name
 * rule). Before the app starts it starts the server stand-in and points the app's TEST server
 * mode at it; everything else is the app's own start.
 */
public class TestTalkApplication extends TalkApplication {

    @Override
    public void onCreate() {
        TestServerSetting.pointAt(ServerStandIn.running().host());
        super.onCreate();
        // ARouter starts only once a process and keeps its first Application; each test's app
        // takes its place, so that screens opened without a context start in this test.
        try {
            java.lang.reflect.Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(null, this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
