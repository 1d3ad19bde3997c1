package com.obvalia.talk.baseui.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvalia.utils.ContextUtil;

/**
 * The app's small settings, kept in the preferences.
 */
public class AlertPreferences {
    private static final String K_NAME = "alert_preferences";

    private static SharedPreferences preferences() {
        return ContextUtil.getContext().getSharedPreferences(K_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public interface AlertCallback {
        void onResult(boolean shown);
    }

    private static final String K_NOTIFICATION_ALERT_SHOWN = "notification_alert_shown";

    /**
     * Once, while the app's notifications are off, asks the user to turn them on in the
     * settings; the callback says whether the alert was shown.
     */
    public static void showIfNeeded(android.app.Activity activity, AlertCallback callback) {
        if (android.support.v4.app.NotificationManagerCompat.from(activity).areNotificationsEnabled()
                || getBoolean(K_NOTIFICATION_ALERT_SHOWN, false)) {
            callback.onResult(false);
            return;
        }
        putBoolean(K_NOTIFICATION_ALERT_SHOWN, true);
        cn.htjyb.ui.widget.WidgetUtils.showAlert(activity.getString(cn.obvalia.app.R.string.notification_alert_tips), activity, isConfirm -> {
            if (isConfirm) {
                activity.startActivity(new android.content.Intent(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        .putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, activity.getPackageName()));
            }
        });
        callback.onResult(true);
    }

    /** The customer service users ("customer_service_users", their ids comma-joined). */
    public static void save(java.util.List<Long> users) {
        preferences().edit().putString("customer_service_users", android.text.TextUtils.join(",", users)).apply();
    }

    private static final String K_FORBIDDEN_TIPS = "forbidden_tips_enabled";

    /** Whether the fixed bookings' page still shows the server's tips on the times that cannot be booked. */
    public static boolean isForbiddenTipsEnabled() {
        return getBoolean(K_FORBIDDEN_TIPS, true);
    }

    public static void setForbiddenTipsEnabled(boolean enabled) {
        putBoolean(K_FORBIDDEN_TIPS, enabled);
    }

    /** The study-plan guide's answer (teacher and fixed times, JSON) that its web page reads. */
    public static void setAppointmentGuideInfo(String info) {
        preferences().edit().putString("appointment_guide_info", info).apply();
    }

    /** A stored number; 0 when none was stored. */
    public static long getLong(String key) {
        return preferences().getLong(key, 0);
    }

    public static void putLong(String key, long value) {
        preferences().edit().putLong(key, value).apply();
    }

    /** Whether the followed moments have news that the user has not seen. */
    public static boolean hasFollowedUpdate() {
        return getBoolean("has_followed_update", false);
    }

    public static void setHasFollowedUpdate(boolean hasUpdate) {
        putBoolean("has_followed_update", hasUpdate);
    }
}
