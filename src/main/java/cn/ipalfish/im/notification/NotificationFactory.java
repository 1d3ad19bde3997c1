/*
 * Posts and cancels the app's notifications. init makes the channel at start on Android O and
 * later. notify builds and posts a plain notification that opens a screen, create builds a richer
 * one that the second notify posts, and cancelNotification removes one by the id it was posted
 * with. On O and later both builders use the package name as the channel id, so init must be
 * called with that id for them to show.
 */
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
        // Channels exist only from Android O; below that no channel is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Making a channel whose id already exists keeps the importance the user set, so init
            // can run on each start.
            nm.createNotificationChannel(new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    /** Posts a notification on the app's channel that opens the launch screen. */
    public static void notify(Context context, int id, int iconResId, String title, String text,
                              Class<?> launchActivity) {
        android.app.Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new android.app.Notification.Builder(context, context.getPackageName())
                : new android.app.Notification.Builder(context);
        // Auto cancel removes the notification when it is tapped.
        builder.setSmallIcon(iconResId).setContentTitle(title).setContentText(text).setAutoCancel(true);
        if (launchActivity != null) {
            // The id is also the request code, so notifications with different ids keep separate
            // pending intents; FLAG_IMMUTABLE is required from Android 12.
            builder.setContentIntent(android.app.PendingIntent.getActivity(context, id,
                    new android.content.Intent(context, launchActivity),
                    android.app.PendingIntent.FLAG_IMMUTABLE));
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting again with the same id replaces the notification shown.
        nm.notify(id, builder.build());
    }

    public static void cancelNotification(Context context, int id) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id must match the one given to notify.
        nm.cancel(id);
    }

    /**
     * A notification on the app's channel that opens the intent: its icon, title, text and ticker;
     * with sound, vibration and light as asked.
     */
    public static android.app.Notification create(Context context, int iconResId, String title, String text,
                                                  android.app.PendingIntent intent, String ticker, String bigText,
                                                  boolean sound, boolean vibrate, boolean light) {
        android.app.Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new android.app.Notification.Builder(context, context.getPackageName())
                : new android.app.Notification.Builder(context);
        // The default flags are ORed: sound and light without vibration give DEFAULT_SOUND |
        // DEFAULT_LIGHTS. On O and later the channel's settings decide instead.
        builder.setSmallIcon(iconResId).setContentTitle(title).setContentText(text).setTicker(ticker)
                .setStyle(new android.app.Notification.BigTextStyle().bigText(bigText)).setContentIntent(intent)
                .setDefaults((sound ? android.app.Notification.DEFAULT_SOUND : 0)
                        | (vibrate ? android.app.Notification.DEFAULT_VIBRATE : 0)
                        | (light ? android.app.Notification.DEFAULT_LIGHTS : 0));
        return builder.build();
    }

    public static void notify(Context context, int id, android.app.Notification notification) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posts a notification built by create under the id, replacing any shown with that id.
        nm.notify(id, notification);
    }
}
