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
        forgetLastTestsAccount();
        super.onCreate();
        pointARouterAtThisApp();
    }

    /**
     * ARouter keeps the first Application it is given for the whole process, and each test has a
     * new one: its screens start from this test's.
     */
    private void pointARouterAtThisApp() {
        try {
            java.lang.reflect.Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter")
                    .getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(null, this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Each test is a new start of the program, but the account lives in a static field that
     * outlives the test's Application: a start-up refresh with the last test's token would answer
     * with that user's profile while this test signs in as another.
     */
    private void forgetLastTestsAccount() {
        try {
            java.lang.reflect.Field account = cn.obvalia.talk.common.AppContext.class.getDeclaredField("sAccount");
            account.setAccessible(true);
            account.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
