package cn.ipalfish.im.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * Sets up the notification channel that the app's notifications are posted on.
 */
public class NotificationFactory {
    public static void init(Context context, String channelId, String channelName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.createNotificationChannel(new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    /** Posts a notification on the app's channel that opens the launch screen. */
    public static void notify(Context context, int id, int iconResId, String title, String text,
                              Class<?> launchActivity) {
        android.app.Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new android.app.Notification.Builder(context, context.getPackageName())
                : new android.app.Notification.Builder(context);
        builder.setSmallIcon(iconResId).setContentTitle(title).setContentText(text).setAutoCancel(true);
        if (launchActivity != null) {
            builder.setContentIntent(android.app.PendingIntent.getActivity(context, id,
                    new android.content.Intent(context, launchActivity),
                    android.app.PendingIntent.FLAG_IMMUTABLE));
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(id, builder.build());
    }

    public static void cancelNotification(Context context, int id) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(id);
    }
}
