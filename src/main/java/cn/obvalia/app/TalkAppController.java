/*
 * Supplies the drawable resources that the base AppController reads through its overrides. On
 * creation it also installs the HTTP task cache for the main process, once the base controller has
 * set itself up. Every override returns a fixed resource id, so changing artwork only means
 * swapping the drawable named here.
 */
package cn.obvalia.app;

import android.app.Application;
import android.content.Intent;

import cn.obvalia.talk.common.AppController;

import com.obvalia.task_cache.launcher.HttpTaskCacheLauncher;

/**
 * The app's controller: the art that BaseApp asks for, and the HTTP task cache at start.
 */
public class TalkAppController extends AppController {

    public TalkAppController(Application application, int tinkerFlags, boolean verifyFlag,
                             long startElapsedTime, long startMillisTime, Intent resultIntent) {
        // Hands the Tinker launch values on unchanged; the controller keeps no state of its own.
        super(application, tinkerFlags, verifyFlag, startElapsedTime, startMillisTime, resultIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs after super.onCreate so the cache is installed only once the base controller has
        // finished its own start-up.
        HttpTaskCacheLauncher.installForMainProcess(getApplication());
    }

    @Override
    public int splashCenterImageResId() {
        return R.drawable.splash_center;
    }

    @Override
    public int splashBackResourceId() {
        return R.drawable.splash_background;
    }

    @Override
    public int splashBottomResId() {
        return R.drawable.splash_bottom;
    }

    @Override
    public int appShareLogoResId() {
        return R.drawable.app_share_logo;
    }

    /**
     * The round, rectangular and check-in share logos all reuse the same app_share_logo drawable.
     */
    @Override
    public int appShareLogoRoundResId() {
        return R.drawable.app_share_logo;
    }

    @Override
    public int appShareLogoRectResId() {
        return R.drawable.app_share_logo;
    }

    @Override
    public int appNotifyIconResId() {
        return R.drawable.notify_icon;
    }

    @Override
    public int shareCheckInLogo() {
        return R.drawable.app_share_logo;
    }

    @Override
    public int appIconResId() {
        return R.drawable.app_icon;
    }

    @Override
    public int appRectIconResId() {
        return R.drawable.app_icon_rect;
    }

    @Override
    public int guidePageLogoResId() {
        return R.drawable.splash_logo;
    }

    @Override
    public int sloganResId() {
        return R.drawable.splash_slogan;
    }
}
