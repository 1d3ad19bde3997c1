package cn.obvalia.app;

import android.app.Application;
import android.content.Intent;

import cn.htjyb.framework.module.Module;
import cn.obvalia.talk.common.AppController;
import cn.obvalia.talk.common.route.BadgeModule;
import cn.obvalia.talk.common.route.CartoonVideoModule;
import cn.obvalia.talk.common.route.FansModule;
import cn.obvalia.talk.common.route.LiveModule;
import cn.obvalia.talk.common.route.NoteModule;
import cn.obvalia.talk.common.route.ParentHomeModule;
import cn.obvalia.talk.common.route.PodcastModule;
import cn.obvalia.talk.common.route.SettingsModule;
import cn.obvalia.talk.common.route.StarCoinModule;

import com.obvalia.task_cache.launcher.HttpTaskCacheLauncher;

/**
 * The app's controller: the art that BaseApp asks for, and the HTTP task cache at start.
 */
public class TalkAppController extends AppController {

    public TalkAppController(Application application, int tinkerFlags, boolean verifyFlag,
                             long startElapsedTime, long startMillisTime, Intent resultIntent) {
        super(application, tinkerFlags, verifyFlag, startElapsedTime, startMillisTime, resultIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        HttpTaskCacheLauncher.installForMainProcess(getApplication());
        startRouteModules();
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

    /**
     * The route modules register their patterns with Route, so that links and pushes reach
     * their screens.
     */
    private void startRouteModules() {
        Module[] modules = {new BadgeModule(), new CartoonVideoModule(), new FansModule(),
                new LiveModule(), new NoteModule(), new ParentHomeModule(), new PodcastModule(),
                new SettingsModule(), new StarCoinModule()};
        for (Module module : modules) {
            module.start();
        }
    }
}
