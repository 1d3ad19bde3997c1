package cn.obvalia.talk.module.badge;

import android.app.Activity;

import com.obvalia.talk.baseservice.badge.BadgeService;
import com.obvalia.utils.Logger;

/**
 * Shows the user's new badges: the last one gained, in its detail dialog with the user as its
 * owner; its "show off" opens the badge's share page. The badges' list screen is no file of this
 * build, so the others are only marked seen.
 */
public class BadgeActivity {

    public static void open(Activity activity) {
        com.obvalia.talk.baseservice.badge.Badge badge = BadgeService.instance().getNewBadge();
        BadgeService.instance().clearNewBadges();
        Logger.log("badge screen asked for from " + activity.getClass().getSimpleName());
        if (badge != null) {
            cn.obvalia.talk.module.badge.dialog.BadgeDetailDialog.show(activity, () -> com.alibaba.android.arouter.launcher.ARouter.getInstance()
                    .build("/talk/certificatebadge/share").withInt("kind", badge.getKind()).withInt("subkind", badge.getSubkind())
                    .navigation(activity)).setBadge(badge)
                    .setUser(new com.obvalia.callback.Teacher().parse(cn.obvalia.talk.common.AppContext.account().profile()));
        }
    }
}
