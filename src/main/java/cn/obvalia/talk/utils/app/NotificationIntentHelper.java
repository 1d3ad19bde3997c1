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

    /** The screens that a notification opens. */
    public enum PageType {
        /** The current call's screen. */
        kCallActivity
    }

    /** The intent that opens the page, with its extras. */
    public static Intent createIntent(PageType type, android.os.Bundle extras) {
        android.content.Context context = cn.obvalia.talk.common.AppController.instance();
        Intent intent = new Intent(context, cn.obvalia.talk.module.classroom.call.CallNewActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /** A notification's tap: opens the page. */
    public static android.app.PendingIntent createPendingIntent(int requestCode, PageType type, android.os.Bundle extras) {
        return android.app.PendingIntent.getActivity(cn.obvalia.talk.common.AppController.instance(), requestCode,
                createIntent(type, extras), android.app.PendingIntent.FLAG_UPDATE_CURRENT | android.app.PendingIntent.FLAG_IMMUTABLE);
    }
}
