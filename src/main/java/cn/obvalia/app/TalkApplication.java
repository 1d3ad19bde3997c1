package cn.obvalia.app;

import com.obvalia.utils.app.AppInfo;
import com.tencent.tinker.loader.app.TinkerApplication;

/**
 * The Application of the manifest: Tinker's host, whose delegate is TalkAppController. Each
 * build flavour fixes the app type; this one build takes it from the "app.type" setting
 * (customer, servicer, junior or parent) when it is given.
 */
public class TalkApplication extends TinkerApplication {
    private static final int K_TINKER_ENABLE_ALL = 0x7;

    public TalkApplication() {
        super(K_TINKER_ENABLE_ALL, "cn.obvalia.app.TalkAppController");
    }

    @Override
    public void onCreate() {
        String type = System.getProperty("app.type");
        if (type != null && !type.isEmpty()) {
            AppInfo.appType = AppInfo.typeOf(type);
        }
        super.onCreate();
    }
}
