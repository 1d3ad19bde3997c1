/*
 * Keeps the app in the foreground while a call runs by posting an ongoing notification when the
 * service is created and removing it when the service is destroyed. Binding returns a plain
 * Binder, so a bound client gets a connection handle but no methods through it.
 */
package cn.obvalia.talk.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import cn.ipalfish.im.notification.NotificationFactory;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppController;
import cn.obvalia.talk.utils.app.NotificationIntentHelper;

public class CallService extends Service {
    private Binder binder;

    public CallService() {
        binder = new Binder();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        showForegroundNotification();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing true removes the notification along with the foreground state.
        stopForeground(true);
    }

    public void showForegroundNotification() {
        Context context = AppController.instance();
        String appName = context.getString(R.string.app_name);
        String statusLabel = context.getString(R.string.call_session_status_in_call);
        // The same constant is the pending intent's request code and, below, the foreground
        // notification id; tapping the entry opens the call screen with no extra data.
        PendingIntent pendingIntent = NotificationIntentHelper.createPendingIntent(
                1441120616, NotificationIntentHelper.PageType.kCallActivity, null);

        Notification notification = NotificationFactory.create(
                AppController.instance(),
                AppController.controller().appIconResId(),
                appName,
                statusLabel,
                pendingIntent,
                appName,
                statusLabel,
                false,
                false,
                false
        );

        // Plain assignment replaces whatever flags the factory set, so the entry can't be swiped
        // away or cleared while the call lasts.
        notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR |
                Notification.FLAG_FOREGROUND_SERVICE;
        startForeground(1441120616, notification);
    }
}
