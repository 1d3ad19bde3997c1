package cn.obvalia.talk.utils.app;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Opens the page that a notification's intent names ("notification_route", an ARouter path).
 */
public class NotificationIntentHelper {
    public static final String K_ROUTE = "notification_route";

    public static void handle(Activity activity, Intent intent) {
        String route = intent == null ? null : intent.getStringExtra(K_ROUTE);
        if (!TextUtils.isEmpty(route)) {
            intent.removeExtra(K_ROUTE);
            ARouter.getInstance().build(route).navigation(activity);
        }
    }
}
