package cn.htjyb.ui.widget;

import android.content.Context;

/**
 * The loading dialog under the name that most screens call it by: the progress HUD
 * ({@link XCProgressHUD}) shown over the activity, with an optional line of text.
 */
public final class LoadingDialog {
    private LoadingDialog() {
    }

    public static void show(Context context) {
        XCProgressHUD.show(context);
    }

    public static void show(Context context, boolean cancelable) {
        XCProgressHUD.show(context, cancelable);
    }

    /** The HUD with a line of text under the spinner. */
    public static void show(Context context, String message) {
        XCProgressHUD.show(context);
        XCProgressHUD.updateMessage(context, message);
    }

    public static void showDialog(Context context, boolean cancelable) {
        XCProgressHUD.show(context, cancelable);
    }

    public static void setMessage(Context context, String message) {
        XCProgressHUD.updateMessage(context, message);
    }

    public static void updateMessage(Context context, String message) {
        XCProgressHUD.updateMessage(context, message);
    }

    public static void dismiss(Context context) {
        XCProgressHUD.dismiss(context);
    }
}
