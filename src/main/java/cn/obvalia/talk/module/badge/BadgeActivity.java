package cn.obvalia.talk.module.badge;

import android.app.Activity;

import com.obvalia.talk.baseservice.badge.BadgeService;
import com.obvalia.utils.Logger;

/**
 * Shows the user's new badges. The badge screen is no file of this build (badges: issue 12), so
 * opening marks them seen and logs it.
 */
public class BadgeActivity {

    public static void open(Activity activity) {
        BadgeService.instance().clearNewBadges();
        Logger.log("badge screen asked for from " + activity.getClass().getSimpleName());
    }
}
